/*
 * Shows an array of image sources in a grid, with Glide loading each into one ImageView per cell
 * and R.drawable.bitmap as both placeholder and error image. The cell layout depends on how many
 * images there are.
 */
package com.zenmemex.hdm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zenmemex.hdm.R;

public class PostDetailsGvAdapter extends BaseAdapter {
    private Context context;
    private String[] list;

    public PostDetailsGvAdapter(Context context,String[] list) {
        this.context=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
           // Two or more images use item_gv_img and exactly one uses item_gv_img2. The choice is
           // made only at inflation, and an empty array never reaches getView because getCount is
           // 0.
           if (list.length>=2){
               convertView=View.inflate(context, R.layout.item_gv_img,null);
               holder.iv_item_gv = (ImageView) convertView.findViewById(R.id.iv_item_gv);
               convertView.setTag(holder);
           }else if (list.length==1){
               convertView=View.inflate(context, R.layout.item_gv_img2,null);
               holder.iv_item_gv = (ImageView) convertView.findViewById(R.id.iv_item_gv);
               convertView.setTag(holder);
           }

        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Glide loads list[position] into the holder's ImageView; for a recycled cell that view
        // comes from the tag.
        Glide.with(context)
                .load(list[position])
                .apply(new RequestOptions()
                        .placeholder(R.drawable.bitmap) //占位图片
                        .error(R.drawable.bitmap)) //加载失败图片
                .into(holder.iv_item_gv);
      return convertView;
    }

    class ViewHolder {
        ImageView iv_item_gv;
    }
}
