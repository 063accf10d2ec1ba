/*
 * Shows ItemDisplayIcon rows inside swipe layouts, each with a name, an icon loaded through
 * ImageLoader and a delete button. fillValues wires the row surface and the delete button to
 * MyViewClick objects. These forward the row's position, its item and a type code (1 for the
 * surface, 2 for delete) to the one OnItemClickListener set on the adapter.
 */
package com.ixnezo.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.ixnezo.project.bean.ItemDisplayIcon;
import com.ixnezo.project.config.CacheManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinodex.meirong.R;

public class ItemDisplayIconWithDeleteAdapter extends BaseSimplerSwipeAdapter<ItemDisplayIcon>{

	public ItemDisplayIconWithDeleteAdapter(Context context) {
		super(context);
	}
	
	

	@Override
	public View generateView(int position, ViewGroup parent) {
		// Inflates with a null parent, so the row root does not take layout params from the list.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.pub_item_text_display_icon_with_delete, null);
	}

	@Override
	public void fillValues(int position, View convertView) {
		
		ItemDisplayIcon item = getItem(position);
		
		/****** name *****/
		
		TextView name = (TextView) convertView.findViewById(R.id.tvName);
		name.setText(item.getDisplayName());
		
		
		/****** header *****/
		ImageView imageView=(ImageView)convertView.findViewById(R.id.ivIconHeader);
		ImageLoader.getInstance().displayImage(item.getIcon(), imageView,CacheManager.getUserHeaderDisplay());
		
		
		/*********** click *************/
		
		SwipeLayout swipeLayout=(SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
		
		// A tap on the swipe surface reports type 1, and the delete button below reports type 2,
		// so one listener can tell them apart.
		swipeLayout.getSurfaceView().setOnClickListener(new MyViewClick(position, item,1));
		
		convertView.findViewById(R.id.btnDelete).setOnClickListener(new MyViewClick(position, item,2));
		

	}
	
	
	class MyViewClick implements View.OnClickListener {
		private int position;
			private ItemDisplayIcon item;
			private int type;
			
			public MyViewClick(int position,ItemDisplayIcon item,int type) {
				this.type=type;
				this.position=position;
				this.item=item;
				
			}
			

			@Override
			public void onClick(View v) {
				// Until setOnItemClickListener is called, taps on either view are ignored.
				if (listener != null){
					listener.onClick(position, item,type);
				}
			}
		}
	
	public interface OnItemClickListener {
		public void onClick(int position, ItemDisplayIcon t,int type);
	}
	
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

}
