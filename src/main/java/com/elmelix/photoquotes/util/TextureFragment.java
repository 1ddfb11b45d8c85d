package com.elmelix.photoquotes.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elmelix.photoquotes.R;
import com.elmelix.photoquotes.TextArtActivity_New;

/**
 * One page of the Shades tabs: a grid of the textures in Constant.candy. A tap fills the preview
 * text with the texture and stores it, so that changePreviewText puts it back on later edits.
 */
public class TextureFragment extends Fragment {

	/** Category that changePreviewText reads as Constant.candy. */
	private static final int CATEGORY_CANDY = 1;

	public TextureFragment() {
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(5);
		grid.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return Constant.candy.length;
			}

			@Override
			public Object getItem(int position) {
				return Constant.candy[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null) {
					row = inflater.inflate(R.layout.grid_item, parent, false);
				}
				((ImageView) row.findViewById(R.id.imageViewColor))
						.setImageResource(Constant.candy[position]);
				return row;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bitmap tile = BitmapFactory.decodeResource(getResources(),
						Constant.candy[position]);
				TextArtActivity_New.mTxtPreview.getPaint().setShader(
						new BitmapShader(tile, Shader.TileMode.MIRROR,
								Shader.TileMode.MIRROR));
				TextArtActivity_New.mTxtPreview.invalidate();

				// changePreviewText reads stored 0 as index 0 and any other value k as index
				// k - 1 (1 as the last entry), so index i > 0 is stored as i + 1.
				PreferenceUtil.setFontTextureCategory(getActivity(),
						CATEGORY_CANDY);
				PreferenceUtil.setFontTexturePosition(getActivity(),
						position == 0 ? 0 : position + 1);
			}
		});
		return grid;
	}
}
