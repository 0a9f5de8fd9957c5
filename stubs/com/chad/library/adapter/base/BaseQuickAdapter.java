// Stand-in for the quick-adapter library's BaseQuickAdapter: inflates the row layout, makes the
// subclass's holder type K (a non-static inner class, made with this adapter as its outer
// instance), binds each row through convert, and asks for more data when the list is scrolled to
// its end.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected int mLayoutResId;
    protected List<T> mData;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * Set when more data was asked for; cleared when the data changes, so each end of the list
     * asks once.
     */
    private boolean mLoadMoreRequested;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mLoadMoreRequested = false;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mLoadMoreRequested = false;
            }
        });
    }

    protected abstract void convert(K helper, T item);

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return createBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, position < mData.size() ? mData.get(position) : null);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1) && !mLoadMoreRequested) {
                    mLoadMoreRequested = true;
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private K createBaseViewHolder(View view) {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
        Class<?> holderClass = (Class<?>) type;
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(this, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
