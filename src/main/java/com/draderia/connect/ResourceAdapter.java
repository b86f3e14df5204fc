/*
 * Feeds a RecyclerView of resource rows from ResourceData's parallel lists. A row whose folder id
 * is empty is a document, and any other row is a folder. Tapping a folder pushes a new Resources
 * fragment for that folder id onto the ResourcesTabGroup stack. Tapping a document pushes a
 * WebContent fragment with the document's type and URL.
 */
package com.draderia.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ResourceAdapter extends
		RecyclerView.Adapter<ResourceAdapter.MyViewHolder> {
	private ResourceData resourceData;
	private Main mActivity;

	public class MyViewHolder extends RecyclerView.ViewHolder {

		public TextView title;

		public ImageView icon;
		public RelativeLayout container;

		public MyViewHolder(View view) {
			super(view);
			title = view.findViewById(R.id.lblResourceItemLabel);

			icon = view.findViewById(R.id.imgResourceItemIcon);
			container = view
					.findViewById(R.id.layoutResourceItemContainer);

		}
	}

	public ResourceAdapter(Main activity, ResourceData data) {

		this.resourceData = data;
		this.mActivity = activity;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.resources_list_item, parent, false);

		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {

		// An empty folder id marks a document, so its title comes from documentTitle. Every list
		// read for a row must hold an entry at that position, or get throws.
		boolean isDocument = resourceData.getFolderId().get(position)
				.isEmpty();

		holder.title.setText(isDocument ? resourceData.getDocumentTitle().get(
				position) : resourceData.getFolderTitle().get(position));

		holder.icon.setImageResource(isDocument ? R.drawable.icon_file
				: R.drawable.icon_folder);

		// Rows alternate backgrounds by position: row 0 uses the even selector and row 3 the odd
		// one.
		holder.container.setBackgroundResource(position % 2 == 0 ? R.drawable.list_selector_even : R.drawable.list_selector_odd);
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click uses the position captured at bind time, so it reads the data of the
				// row that was bound.
				if (!resourceData.getFolderId().get(position)
						.isEmpty()) {
					Resources resources = new Resources();
					Bundle args = new Bundle();
					args.putString("folderId", resourceData.getFolderId()
							.get(position));
					resources.setArguments(args);
					mActivity.pushFragments("ResourcesTabGroup",
							resourceData.getFolderTitle().get(
									position), resources, true, true);
				} else {
					WebContent webContent = new WebContent();
					Bundle args = new Bundle();
					args.putString("API_METHOD", "displayResource");
					args.putString("TYPE", resourceData.getType()
							.get(position));
					args.putString("URL", resourceData.getDocumentUrl()
							.get(position));
					args.putString("SHARE", "T");
					webContent.setArguments(args);
					mActivity.pushFragments("ResourcesTabGroup",
							resourceData.getDocumentTitle().get(
									position), webContent, true, true);
				}

			}

		});

	}

	@Override
	public int getItemCount() {
		// The row count follows folderId, which gets one entry for each FolderId element parsed.
		return resourceData.getFolderId().size();
	}
}
