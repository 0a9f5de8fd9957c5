// Stand-in for the quick-adapter library's BaseViewHolder: a plain RecyclerView holder that the
// app's holders extend.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
