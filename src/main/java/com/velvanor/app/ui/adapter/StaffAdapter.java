/*
 * Binds Staff records to rows showing a name, a formatted role line, a mobile number, a status
 * icon and a portrait loaded by URL. The constructor initializes the shared ImageCacheManager and
 * takes its ImageLoader, which every row uses for the portrait. Each getView call stores the role
 * text in the roleName field before formatting it, so that field holds only the last row bound.
 */
package com.velvanor.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.base.ObjectClass.Staff;
import com.velvanor.app.plugins.volley.ImageCacheManager;
import com.velvanor.app.ui.view.SelfCircleImageView;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class StaffAdapter extends BaseAdapter {
	public static final String START_USING = "073001";

	private List<Staff> list;


	private ImageLoader imageLoader;

	private Context context;

	public StaffAdapter(Context context, List<Staff> list) {
		this.context = context;
		this.list = list;
		// init receives 30 * 1024 * 1024 = 31,457,280 on every construction, before the loader is
		// fetched.
		ImageCacheManager.getInstance().init(context, 30 * 1024 * 1024);
		imageLoader = ImageCacheManager.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.staffadpter_layout_new, null);
			holder = new ViewHolder();
			holder.circleImageView = (SelfCircleImageView) convertView
					.findViewById(R.id.staff_photo);
			holder.textView = (TextView) convertView
					.findViewById(R.id.staff_text);
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.staff_text2);
			holder.phoneTextView = (TextView) convertView.findViewById(R.id.staffa_phone_num);
			holder.statusImageView = (ImageView) convertView.findViewById(R.id.user_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Staff staff = list.get(position);
		holder.textView.setText(staff.getNAME());
		roleName = staff.getRoleName();
		// Text and color are set in every branch because rows are reused. Otherwise a row could
		// keep the color or text left by a different branch.
		if (!roleName.isEmpty()){
			if (roleName.contains("未分配角色!")){
				holder.textView2.setText(R.string.no_rolename);
				holder.textView2.setTextColor(context.getResources().getColor(R.color.c6c6c6));
			}else{
				holder.textView2.setTextColor(context.getResources().getColor(R.color.fort_second_color));
				// Only one trailing space is removed, then the remaining spaces become "、", so
				// "Vet Admin " turns into "Vet Admin" and then "Vet、Admin". The contains check
				// reads the untrimmed name, so "Vet " trims to "Vet" and the replace leaves it as
				// is.
				if (roleName.endsWith(" ")){
					roleName = roleName.substring(0,roleName.length()-1);
				}
				if (staff.getRoleName().contains(" ")){
					holder.textView2.setText(roleName.replace(" ","、"));
				}else{
					holder.textView2.setText(roleName);
				}
			}
		}else{
			holder.textView2.setText("");
			holder.textView2.setTextColor(context.getResources().getColor(R.color.fort_second_color));
		}
		holder.phoneTextView.setText(staff.getMobilePhone());
		// Only a status equal to START_USING gets the started icon; any other value gets the
		// stopped one.
		if (staff.getStatu().equals(START_USING)){
			holder.statusImageView.setBackgroundResource(R.mipmap.mine_biaoshi_started);
		}else{
			holder.statusImageView.setBackgroundResource(R.mipmap.mine_biaoshi_stoped);
		}

		String Url = staff.getPortrait();

		// Both fallback resources are set on each bind, before the URL and the shared loader are
		// handed to the image view.
		holder.circleImageView.setErrorImageResId(R.mipmap.tx);
		holder.circleImageView.setDefaultImageResId(R.mipmap.tx);
		holder.circleImageView.setImageUrl(Url, imageLoader);
		return convertView;
	}

	private String roleName;


	class ViewHolder {
		public SelfCircleImageView circleImageView;
		public TextView textView;
		public TextView textView2;
		public TextView phoneTextView;
		public ImageView statusImageView;
	}
}
