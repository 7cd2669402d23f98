/*
 * Drives PureActivity's search page under Robolectric against a local music API server started for
 * each test on a free port, with the JVM's http proxy properties sending the app's requests to it.
 * Each test types in or clicks the real views, then waits with the shared await helper, which
 * advances the main looper until a condition holds. Together the tests cover search results and
 * error toasts, switching the source, play and stop through the shadow MediaPlayer, and
 * downloading with and without storage permission.
 */
package com.almevo.vipmusictool;

import static com.almevo.vipmusictool.SecondActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import musicapi.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The search page's jobs against the music API stand-in, reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /**
     * Set to null by a test that stops the server itself, so tearDown does not stop it a second
     * time.
     */
    private HttpServer server;
    private ActivityController<PureActivity> controller;
    private PureActivity activity;
    private EditText search;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the bound port is then written into
        // http.proxyPort.
        server = MusicApiServer.start(0);
        // These properties are process-wide and tearDown does not clear them; each setUp
        // overwrites them with its own server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        // setup() takes the activity through create, start and resume, so the search views exist
        // before the lookups below.
        controller = Robolectric.buildActivity(PureActivity.class).setup();
        activity = controller.get();
        search = activity.findViewById(R.id.search_text);
        list = activity.findViewById(R.id.result_list);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void search(String keyword) {
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void awaitRows(int count) throws InterruptedException {
        // The adapter stays null until the first result arrives, so both checks are needed, and
        // the count must match exactly.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    private void awaitToast(String text) throws InterruptedException {
        // Only the newest toast is compared, so an older toast with the same text does not count
        // once a later one has replaced it.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private View row(int position) {
        // With no view offered for reuse, each call gets a row built from the adapter's current
        // data. A click on one such row and a later check on another row therefore both see the
        // same state.
        return list.getAdapter().getView(position, null, list);
    }

    private void assertRow(int position, String name, String album) {
        assertEquals(name, ((TextView) row(position).findViewById(R.id.name_text)).getText().toString());
        assertEquals(album, ((TextView) row(position).findViewById(R.id.album_text)).getText().toString());
    }

    @Test
    public void searchListsMatchesAndKeepsRowsOnEmptyResult() throws Exception {
        // An empty keyword is rejected before any request is made, with a prompt toast and no
        // progress dialog.
        search("");
        assertEquals("请输入歌名、歌手或者专辑", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The keyword is upper case, but the server lower-cases both the keyword and each song's
        // name, artists and album. The four rows therefore come from all three fields: a name
        // (Silent Night), an album (Night Moves) and an artist (Nightingale).
        search("NIGHT");
        awaitRows(4);
        // A missing artist or album is shown as "暂无". Each artist name is followed by a space,
        // which is why "Anna Ben " ends in one.
        assertRow(0, "Silent Night    歌手：暂无", "专辑：Winter");
        assertRow(1, "Night Train    歌手：Anna Ben ", "专辑：暂无");
        assertRow(2, "Back/Black    歌手：Anna Ben ", "专辑：Night Moves");
        assertRow(3, "Broken Tape    歌手：Nightingale ", "专辑：Demo");

        // A search with no matches only shows a toast, and the four rows from the previous search
        // stay in the list.
        search("no such song");
        awaitToast("没有搜索到数据");
        assertEquals(4, list.getAdapter().getCount());
        // Broken Tape gets a cannot-play toast instead of starting playback.
        row(3).findViewById(R.id.play_button).performClick();
        awaitToast("改音频不能播放，请换其他的音频");

        // With the server gone the next request fails, which should produce the query-error toast.
        server.stop(0);
        server = null;
        search("night");
        awaitToast("查询错误，请重试");

        // The answer to a search still running when the user leaves is dropped.
        try (ServerSocket slow = new ServerSocket(0)) {
            // This socket accepts the connection but sends nothing, so the search stays pending
            // until the test chooses to answer it.
            System.setProperty("http.proxyPort", String.valueOf(slow.getLocalPort()));
            search("night");
            try (Socket request = slow.accept()) {
                // The activity is destroyed before any answer is written, so the callback arrives
                // after the page is gone.
                controller.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
                // A minimal valid reply whose Content-Length of 2 matches the two bytes of the
                // empty JSON array.
                request.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n[]".getBytes());
                // Spins until the HTTP callback has been posted to the main looper, which makes it
                // no longer idle, and fails after 20 s. The idle() call below then runs that
                // callback, and the test passes only if running it throws nothing.
                for (long end = System.currentTimeMillis() + 20000; shadowOf(Looper.getMainLooper()).isIdle(); Thread.sleep(20)) {
                    assertTrue(System.currentTimeMillis() < end);
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void checkingAnotherSourceSearchesIt() throws Exception {
        // Switching the source while the keyword is empty searches nothing, so the adapter is
        // still null.
        activity.findViewById(R.id.qq_button).performClick();
        assertNull(list.getAdapter());
        search.setText("night");
        // With a keyword set, choosing another source searches it at once; here only one kugou
        // song matches.
        activity.findViewById(R.id.kugou_button).performClick();
        awaitRows(1);
        assertRow(0, "Midnight Sun    歌手：Eve ", "专辑：Polar");
    }

    @Test
    public void playButtonStartsAndStopsTheSong() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded, so the test can check that the same
        // player is reused.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The URL matches the server's audio address for source netease and id 105. MediaInfo
        // gives a 600000 ms duration and a 1000 ms preparation delay, so the player is still
        // preparing when stop is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://music.example/audio/netease/105"),
                new ShadowMediaPlayer.MediaInfo(600000, 1000));
        search("sunrise");
        awaitRows(1);

        // Stop pressed while the stream is still preparing.
        row(0).findViewById(R.id.play_button).performClick();
        // Drawables are compared by constant state because each getDrawable call returns a new
        // Drawable instance.
        await(() -> players.size() == 1 && row(0).findViewById(R.id.play_button).getBackground().getConstantState()
                == activity.getDrawable(R.drawable.stop_icon).getConstantState());
        row(0).findViewById(R.id.play_button).performClick();
        // Two seconds is past the 1000 ms preparation delay, so the player would have started by
        // now if stop had not cancelled it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(players.get(0).isPlaying());

        row(0).findViewById(R.id.play_button).performClick();
        // size() == 1 proves that the second play press reuses the first player rather than
        // creating another.
        await(() -> players.size() == 1 && players.get(0).isPlaying());
        assertSame(activity.getDrawable(R.drawable.stop_icon).getConstantState(),
                row(0).findViewById(R.id.play_button).getBackground().getConstantState());

        // Stop takes effect at once, so the state is checked without waiting.
        row(0).findViewById(R.id.play_button).performClick();
        assertFalse(players.get(0).isPlaying());
        assertSame(activity.getDrawable(R.drawable.play_icon).getConstantState(),
                row(0).findViewById(R.id.play_button).getBackground().getConstantState());

        controller.pause().stop().destroy();
        // Destroying the page releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void downloadSavesTheAudioOnlyWithPermission() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        search("back");
        awaitRows(1);
        row(0).findViewById(R.id.download).performClick();
        // The success toast comes after the download listener reports the finished file.
        awaitToast("保存成功，在VIP音乐下载目录下");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog reached 100 and has already been dismissed.
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        // The song name "Back/Black" is saved as "Back_Black", with the artists in full-width
        // parentheses and an .mp3 extension.
        File file = new File(Environment.getExternalStorageDirectory(), MainFragment.DOWNLOADPATH + "/Back_Black（Anna Ben ）.mp3");
        // The saved file must be byte-for-byte the resource the server sent as the audio.
        assertArrayEquals(MusicApiServer.class.getResourceAsStream("tone.wav").readAllBytes(), Files.readAllBytes(file.toPath()));

        file.delete();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(0).findViewById(R.id.download).performClick();
        // The permission request reaches Android asynchronously, so the test waits until one has
        // been recorded.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Plays the user's refusal by delivering a denied result through the activity with the
        // recorded request code.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("没有下载权限，无法完成现在！", ShadowToast.getTextOfLatestToast());
        // The file deleted above must not come back after a denied request.
        assertFalse(file.exists());
    }
}
