/*
 * Renders a list of MusicBean items as rows showing the track name with its artists, the album,
 * and play and download buttons. getView inflates the row layout only when no recycled view is
 * passed in, and keeps the child views in a ViewHolder stored as the view's tag. Both buttons of
 * every row share the one click listener given to the constructor. Each button carries its row
 * position as a tag, so that listener can tell which item was clicked.
 */
package com.almevo.vipmusictool.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.almevo.vipmusictool.Bean.MusicBean;
import com.almevo.vipmusictool.R;

import java.util.ArrayList;

public class MusicAdapter extends ArrayAdapter<MusicBean> {
  /**
   * Layout resource passed to the constructor; it is inflated for each newly created row.
   */
  private int layoutId;
  private View.OnClickListener onClickListener;

  public MusicAdapter(
      @NonNull Context context,
      int resource,
      @NonNull ArrayList<MusicBean> objects,
      View.OnClickListener onClickListener) {
    super(context, resource, objects);
    this.onClickListener = onClickListener;
    layoutId = resource;
  }

  /**
   * Caches a row's child views so that recycled rows skip repeated findViewById lookups.
   */
  public class ViewHolder {
    public TextView nameText;
    public TextView albumText;
    public Button playButton;
    public Button downloadButton;
  }

  @NonNull @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    MusicBean musicBean = getItem(position);
    View view;
    ViewHolder viewHolder;
    if (convertView == null) {
      view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
      viewHolder = new ViewHolder();
      viewHolder.nameText = view.findViewById(R.id.name_text);
      viewHolder.albumText = view.findViewById(R.id.album_text);
      viewHolder.playButton = view.findViewById(R.id.play_button);
      viewHolder.downloadButton = view.findViewById(R.id.download);
      view.setTag(viewHolder);
    } else {
      view = convertView;
      // A view created by this adapter always has a ViewHolder tag set on it, so this cast holds
      // for recycled rows.
      viewHolder = (ViewHolder) view.getTag();
    }

    String artist;
    StringBuilder joiner = new StringBuilder();
    // Artists are joined with a trailing space after each one, so [A, B] yields the label prefix
    // followed by "A B "; an empty collection shows the placeholder label instead.
    if (musicBean.getArtist().isEmpty()) {
      artist = "歌手：暂无";
    } else {
      for (String s : musicBean.getArtist()) {
        joiner.append(s + " ");
      }
      artist = "歌手：" + joiner.toString();
    }
    viewHolder.nameText.setText(musicBean.getName() + "    " + artist);

    String albumName = musicBean.getAlbum();
    if (TextUtils.isEmpty(albumName)) {
      albumName = "暂无";
    }
    viewHolder.albumText.setText("专辑：" + albumName);

    // Tags are reset on every bind because a recycled row may last have shown another position.
    viewHolder.playButton.setTag(position);
    viewHolder.downloadButton.setTag(position);
    viewHolder.playButton.setOnClickListener(onClickListener);
    viewHolder.downloadButton.setOnClickListener(onClickListener);

    // The icon is set in both branches; otherwise a recycled row would keep the previous item's
    // icon.
    if (musicBean.isPlaying()) {
      viewHolder.playButton.setBackground(getContext().getDrawable(R.drawable.stop_icon));
    } else {
      viewHolder.playButton.setBackground(getContext().getDrawable(R.drawable.play_icon));
    }

    return view;
  }
}
