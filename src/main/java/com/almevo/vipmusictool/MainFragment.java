/*
 * Music search screen. The typed keyword and the chosen source are posted to a remote API, and the
 * parsed track list fills a ListView through MusicAdapter. Tapping a row's play or download
 * control sends a second request for that track's stream URL. The URL then goes either to one
 * reused MediaPlayer or, once storage permission is granted, to a file saved under an
 * external-storage folder while a progress dialog shows. The row fields resultList, currIndex,
 * currMusicBean and currDownloadMusic are shared by these callbacks, so each click overwrites what
 * the next network reply acts on. The banner image, click link and notice shown are the values set
 * through the setters before onViewCreated calls showConfigViews.
 */
package com.almevo.vipmusictool;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.almevo.vipmusictool.Adapter.MusicAdapter;
import com.almevo.vipmusictool.Bean.MusicBean;
import com.almevo.vipmusictool.Bean.MusicDownloadBean;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.listener.DownloadListener;
import com.socks.okhttp.plus.model.Progress;
import com.socks.okhttp.plus.parser.OkJsonParser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainFragment extends Fragment {

    private EditText searchEditText;

    private ListView listView;

    private MusicAdapter adapter;

    private ProgressDialog pd;

    /**
     * Source key sent with each search. It gets its default in initView and then changes only
     * through changeSource.
     */
    private String source;

    private RadioGroup fromRadioGroup;

    /**
     * Rows of the last non-empty search. The adapter is built over this same list, so setPlaying
     * on its items shows on screen after notifyDataSetChanged.
     */
    private ArrayList<MusicBean> resultList;

    private RxPermissions rxPermissions;

    /**
     * Reply of the latest URL lookup. musicDetail stores it, and playMusic and downloadMusic read
     * its URL afterwards.
     */
    private MusicDownloadBean currDownloadMusic;

    /**
     * Horizontal 0 to 100 dialog used only for file downloads. It is kept apart from pd, which
     * covers the search and URL lookups.
     */
    private ProgressDialog progressDialog;

    /**
     * Row whose control was tapped last. downloadMusic builds the file name and dialog title from
     * it.
     */
    private MusicBean currMusicBean;

    private String imageURL;

    private String clickURL;

    private String notice;

    private ImageView adImageView;

    private LinearLayout noticeLayout;

    private TextView noticeTV;

    /**
     * Folder name under the external storage root; getDownloadPath joins the two.
     */
    public static final String DOWNLOADPATH = "VIP音乐下载";
    public static MainFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("text", title);
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noticeTV = view.findViewById(R.id.tv_boardcast);
        adImageView = view.findViewById(R.id.im_ad);
        noticeLayout = view.findViewById(R.id.ly_notice);
        // Runs after the three views are found, because showConfigViews changes their visibility.
        showConfigViews();
        initView(view);
    }

    /**
     * The banner shows only for a non-empty image URL, rounded with 5dp corners. It becomes
     * clickable only when a click URL is also set. The notice strip is hidden when its text is
     * null or empty.
     */
    public void showConfigViews() {
        if (imageURL != null && imageURL.length() > 0) {
            adImageView.setVisibility(View.VISIBLE);
            Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(5).oval(false).build();
            Picasso.with(getContext()).load(imageURL).transform(transformation).into(adImageView);

            if (clickURL != null && clickURL.length() > 0) {
                adImageView.setOnClickListener(new OnAdClickedListener());
            }
        } else {
            adImageView.setVisibility(View.GONE);
        }

        if (notice != null && notice.length() > 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeTV.setText(notice);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getClickURL() {
        return clickURL;
    }

    public void setClickURL(String clickURL) {
        this.clickURL = clickURL;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    private void initView(View view) {
        searchEditText = view.findViewById(R.id.search_text);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘上的搜索键
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchMusic();
                }
                // Returning true consumes every editor action, not only the search key.
                return true;
            }
        });

        // Default before any radio change. changeSource compares against it, so picking the key
        // already in use does not search again.
        source = "netease";
        fromRadioGroup = view.findViewById(R.id.radio_group);
        fromRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids not listed here leave the source unchanged.
                switch (checkedId) {
                    case R.id.wangyi_button:
                        changeSource("netease");
                        break;
                    case R.id.qq_button:
                        changeSource("tencent");
                        break;
                    case R.id.kugou_button:
                        changeSource("kugou");
                        break;
                    case R.id.xiami_button:
                        changeSource("xiami");
                        break;
                    case R.id.baidu_button:
                        changeSource("baidu");
                        break;
                }
            }
        });
        listView = view.findViewById(R.id.result_list);
        // Shared by searchMusic and musicDetail; each sets its message before showing it.
        pd = new ProgressDialog(getContext());

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back cancels the dialog but outside taps do not. Cancelling only hides it, because
        // nothing here cancels the transfer.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        rxPermissions = new RxPermissions(getActivity());

    }

    /**
     * A change reruns the search only when a keyword is already typed. Example: with a keyword
     * typed, moving from one key to another calls searchMusic with the new key; with the field
     * empty, only the stored key changes.
     */
    private void changeSource(String newSource){
        String keyword = searchEditText.getText().toString();
        if (!source.equals(newSource)) {
            source = newSource;
            if (!TextUtils.isEmpty(keyword)) {
                searchMusic();
            }
        }
    }

    /**
     * An empty keyword shows a toast and sends nothing. Otherwise the keyboard is hidden, playback
     * stops, and the first page of up to 20 results is requested from the current source.
     */
    private void searchMusic() {
        String keyword = searchEditText.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(getContext(), "请输入歌名、歌手或者专辑", Toast.LENGTH_SHORT).show();
            return;
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

        // Stops audio from the old list before its rows can be replaced.
        stop();

        pd.setMessage("正在搜索...");
        pd.show();

        OkHttpProxy.post()
                .url("http://music.example/api.php")
                .tag(this)
                .addParams("types", "search")
                .addParams("count", "20")
                .addParams("source", source)
                .addParams("pages", "1")
                .addParams("name", keyword)
                .enqueue(new OkCallback<ArrayList<MusicBean>>(new OkJsonParser<ArrayList<MusicBean>>(){}) {
                    // Both callbacks return early once the fragment is detached, since getContext
                    // and the views would no longer be usable.
                    @Override
                    public void onSuccess(int id, ArrayList<MusicBean> response) {
                        // The screen may have been left while the request ran.
                        if (!isAdded()) {
                            return;
                        }
                        pd.dismiss();
                        // An empty result keeps the old rows and the list behind them.
                        if (!response.isEmpty()) {
                            // A fresh adapter over the new list, wired to onClickListener so row
                            // controls report back here.
                            resultList = response;
                            adapter = new MusicAdapter(getContext(), R.layout.music_item, resultList, onClickListener);
                            listView.setAdapter(adapter);
                        } else {
                            Toast.makeText(getContext(), "没有搜索到数据", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (!isAdded()) {
                            return;
                        }
                        pd.dismiss();
                        Toast.makeText(getContext(), "查询错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Created on first play and reused afterwards; stop() resets it, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Position in resultList of the last clicked row; playMusic marks this row as playing.
     */
    private int currIndex;

    /**
     * Each clicked view must carry its row index as an Integer tag, which is cast straight to int.
     * The download control always starts a lookup with download set. The play control toggles: on
     * a playing row it stops and clears every flag, and on any other row it stops a current player
     * first and then looks up the new URL.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currIndex = (int) v.getTag();
            currMusicBean = resultList.get(currIndex);
            switch (v.getId()) {
                case R.id.download:
                    musicDetail(currMusicBean, true);
                    break;
                case R.id.play_button:
                    if (currMusicBean.isPlaying()) {
                        stop();
                        // 停止播放，重置列表
                        resetListData();
                        adapter.notifyDataSetChanged();
                    } else {
                        // 正在播放其他歌曲时，先停止它再播放新的
                        if (mediaPlayer != null) {
                            stop();
                            // 停止播放，重置列表
                            resetListData();
                            adapter.notifyDataSetChanged();
                        }

                        // Playback starts only later, in the lookup's success callback through
                        // playMusic.
                        musicDetail(currMusicBean, false);
                    }
                    break;
            }
        }
    };

    /**
     * Stops audio that is playing and also cancels a stream that is still preparing.
     */
    private void stop(){
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // reset returns the player to its idle state and drops a pending prepareAsync, so a
            // later setDataSource call is allowed.
            mediaPlayer.reset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release frees the native player. Nulling it makes stop() do nothing and lets playMusic
        // create a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Clears the playing flag on every row. Callers refresh the adapter themselves afterwards.
     */
    private void resetListData(){
        for (MusicBean item : resultList) {
            item.setPlaying(false);
        }
    }

    /**
     * Looks the URL up by the row's own url_id and source, not the radio choice, so old rows still
     * resolve after the source changes. A null reply or an empty URL shows a toast and goes no
     * further; otherwise the download flag picks saving or playback.
     */
    private void musicDetail(MusicBean bean, final boolean download){
        pd.setMessage("正在搜索...");
        pd.show();
        OkHttpProxy.post()
                .url("http://music.example/api.php")
                .tag(this)
                .addParams("types", "url")
                .addParams("id", String.valueOf(bean.getUrl_id()))
                .addParams("source", bean.getSource())
                .enqueue(new OkCallback<MusicDownloadBean>(new OkJsonParser<MusicDownloadBean>(){}) {
                    @Override
                    public void onSuccess(int id, MusicDownloadBean response) {
                        if (!isAdded()) {
                            return;
                        }
                        // Stored before the check so downloadMusic and playMusic can read the URL
                        // later.
                        currDownloadMusic = response;
                        pd.dismiss();
                        if (currDownloadMusic != null && !TextUtils.isEmpty(currDownloadMusic.getUrl())) {
                            if (download) {
                                checkDownloadPermission();
                            } else {
                                playMusic();
                            }
                        } else {
                            Toast.makeText(getContext(), "改音频不能播放，请换其他的音频", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (!isAdded()) {
                            return;
                        }
                        pd.dismiss();
                        Toast.makeText(getContext(), "错误，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks for write access at runtime. Only a granted result leads to downloadMusic; a refusal
     * shows a toast.
     */
    private void checkDownloadPermission() {
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            downloadMusic();
                        }else{
                            Toast.makeText(getContext(), "没有下载权限，无法完成现在！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void downloadMusic() {
        String path = getDownloadPath();
        if (path == null) {
            Toast.makeText(getContext(), "创建文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds "name（artists ）.mp3" with a space after each artist. Example: name "Song" with
        // artists A and B gives "Song（A B ）.mp3"; an empty artist list gives "Song.mp3".
        String name;
        StringBuilder sb = new StringBuilder();
        if (currMusicBean.getArtist().isEmpty()) {
            name = currMusicBean.getName()+".mp3";
        } else {
            for (String item : currMusicBean.getArtist()) {
                sb.append(item+" ");
            }
            name = currMusicBean.getName()+ "（" + sb.toString() + "）.mp3";
        }
        name = toFileName(name);
        progressDialog.setTitle("正在下载：" + currMusicBean.getName());
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        // Streams the current URL into path/name. Progress arrives through onUIProgress and the
        // outcome through onSuccess or onFailure.
        OkHttpProxy.download(currDownloadMusic.getUrl(),
                new DownloadListener(path, name) {
                    @Override
                    public void onSuccess(File data) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "保存成功，在VIP音乐下载目录下", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (!isAdded()) {
                            return;
                        }
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onUIProgress(Progress progress) {
                        // Percent of bytes received. Example: 512 of 2048 bytes gives 0.25 × 100 =
                        // 25.
                        int pro = (int) ((progress.getCurrentBytes() / (double)progress.getTotalBytes()) * 100.0);
                        progressDialog.setProgress(pro);
                    }
                });
    }

    /**
     * Replaces slash, backslash and NUL with an underscore, so "AC/DC.mp3" becomes "AC_DC.mp3".
     * All other characters are kept.
     */
    private static String toFileName(String text) {
        return text.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Returns null only when an exception is thrown. mkdir creates just the last folder level
     * under the storage root, and its result is not checked.
     */
    private String getDownloadPath() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + DOWNLOADPATH;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            return path;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates the player on first use. The row is marked playing before preparing, so the list
     * updates at once. prepareAsync returns immediately and the prepared listener starts the
     * audio.
     */
    private void playMusic() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            resultList.get(currIndex).setPlaying(true);
            adapter.notifyDataSetChanged();
            // 播放完毕或仍在准备时需先回到初始状态才能设置新的数据源
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currDownloadMusic.getUrl());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // When a track ends, every row goes back to not playing.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    resetListData();
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            resetListData();
            adapter.notifyDataSetChanged();
            Toast.makeText(getContext(), "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens clickURL with whatever app handles ACTION_VIEW. It is attached only when clickURL is
     * non-empty.
     */
    class OnAdClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse(clickURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
