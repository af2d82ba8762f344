/*
 * Shows strings as images: each item is a drawable resource name looked up in the app's own
 * package.
 */
package com.teldavo.dajie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ExpressionAdapter extends AmayaAdapter<String> {
    private Context context;
    
    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        ImageView imageView;
        if (convertView == null) {
            
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            // A recycled row is already the ImageView built above, so it is reused as is.
            imageView = (ImageView) convertView;
        }
        
        String filename = getItem(position);
        
        // 通过文件名将image设置对应的资源
        int id = context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
        imageView.setImageResource(id);
    
       return imageView;
    }
}
