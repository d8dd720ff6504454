/*
 * Tests the personal-information screen reached from the 我的 tab. open waits until the tab header
 * shows the user's name before tapping through, so the screen opens only after the header has
 * loaded. rename goes through the name editor and hands its result back. The tests cover a saved
 * rename and the header reloading, an emoji name being refused, and an empty name changing
 * nothing. The last test picks an avatar from a fake media album, runs it through clipping and an
 * upload that first fails and then succeeds, and checks the stored key and the local file.
 */
package com.velvanor.app.ui.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvanor.app.R;
import com.velvanor.app.ShadowUploadManager;
import com.velvanor.app.TestUtil;
import com.velvanor.app.ui.activity.ChangePhotoActivity;
import com.velvanor.app.ui.activity.ClipImageActivity;
import com.velvanor.app.ui.activity.ImageGridActivity;
import com.velvanor.app.ui.activity.MainActivity;
import com.velvanor.app.ui.activity.PhotosActivity;
import com.velvanor.app.ui.fragment.mine.MineFragmentTest;
import com.velvanor.server.ApiServer;
import com.velvanor.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MineDataActivityNewTest {

    /** A fresh user of the seed farm opens 个人信息 from the 我的 tab once the header has loaded. */
    static MineDataActivityNew open(MainActivity main, Store.User u) throws Exception {
        android.view.View mine = MineFragmentTest.mineTab(main);
        TextView header = mine.findViewById(R.id.user_name);
        // Waiting on the header text ensures the tab's user request has finished before the row is
        // tapped.
        assertTrue(TestUtil.waitFor(() -> u.name.equals(header.getText().toString())));
        mine.findViewById(R.id.to_mine_view).performClick();
        return TestUtil.next(main, MineDataActivityNew.class);
    }

    static void rename(MineDataActivityNew data, String name) {
        data.findViewById(R.id.edit_name).performClick();
        EditUserNameActivity edit = TestUtil.next(data, EditUserNameActivity.class);
        ((EditText) edit.findViewById(R.id.number_edit)).setText(name);
        edit.findViewById(R.id.save_tv).performClick();
        // Passes the editor's result back to the data screen, which then sends the rename and
        // shows the toast.
        TestUtil.result(data, edit);
    }

    @Test
    public void editedNameIsSaved() throws Exception {
        Store.User u = ApiServer.start().store().userByMobile(TestUtil.newUser(1, 1));
        MainActivity main = TestUtil.login(u.mobile, "pass123");
        MineDataActivityNew data = open(main, u);
        assertEquals(u.mobile, ((TextView) data.findViewById(R.id.phone_edit_number)).getText().toString());
        rename(data, "王新名");
        assertTrue(TestUtil.waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("王新名", u.name);
        assertEquals("王新名", ((TextView) data.findViewById(R.id.name)).getText().toString());
        // Back on the 我的 tab the header is loaded again.
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("首页");
        TextView header = MineFragmentTest.mineTab(main).findViewById(R.id.user_name);
        assertTrue(TestUtil.waitFor(() -> "王新名".equals(header.getText().toString())));
    }

    @Test
    public void nameWithEmojiIsRefusedAndAnEmptyOneChangesNothing() throws Exception {
        Store.User u = ApiServer.start().store().userByMobile(TestUtil.newUser(1, 1));
        String before = u.name;
        MineDataActivityNew data = open(TestUtil.login(u.mobile, "pass123"), u);
        // The escaped surrogate pair forms one emoji, which the editor refuses before anything is
        // sent.
        rename(data, "牛\uD83D\uDC2E");
        assertEquals("用户名不能包含表情!", ShadowToast.getTextOfLatestToast());
        rename(data, "");
        // Only the emoji refusal has toasted, so the empty name was dropped silently without a
        // request.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(before, u.name);
    }

    @Test
    @Config(shadows = ShadowUploadManager.class, instrumentedPackages = "com.qiniu.android.storage")
    public void avatarPickedFromTheAlbumIsClippedUploadedAndItsKeySaved() throws Exception {
        Store.User u = ApiServer.start().store().userByMobile(TestUtil.newUser(1, 1));
        MineDataActivityNew data = open(TestUtil.login(u.mobile, "pass123"), u);
        // The phone's album: one picture in the media store.
        File picture = new File(data.getCacheDir(), "cow.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 600 by 800 PNG on disk gives the album, the grid and the clipper a decodable
            // file.
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under the "media" authority routes the app's MediaStore queries to this
        // provider.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(columns);
                // Only the external images URI returns a row, with values laid out in the order of
                // the projection the app asks for; every other query gets an empty cursor with the
                // requested columns.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) c.addRow(new Object[]{"7", picture.getPath(), "b1", "相机"});
                return c;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });

        // The cloud is down: the upload fails, so neither the key nor the picture is kept.
        String before = u.hendImgUrl;
        // The static flag makes every upload fail until reset; the finally block clears it so the
        // next pick and later tests can upload.
        ShadowUploadManager.down = true;
        try {
            pickFromAlbum(data);
            assertTrue(TestUtil.waitFor(() -> "网络请求失败！".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            ShadowUploadManager.down = false;
        }
        assertEquals(before, u.hendImgUrl);
        // The avatar file, named from the mobile number, is written only after a successful
        // upload.
        assertFalse(new File(data.getFilesDir(), u.mobile + "_user_view.png").exists());

        pickFromAlbum(data);

        assertTrue(TestUtil.waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast())));
        // A new key from the shadowed upload replaced the old value in the store.
        assertTrue(u.hendImgUrl.startsWith("0_"));
        assertTrue(new File(data.getFilesDir(), u.mobile + "_user_view.png").length() > 0);
    }

    /** Picks the album's picture as the avatar: 头像, 从相册选择, the album, the picture, 确定 on the clip. */
    static void pickFromAlbum(MineDataActivityNew data) throws Exception {
        data.findViewById(R.id.photo_layout).performClick();
        ChangePhotoActivity change = TestUtil.next(data, ChangePhotoActivity.class);
        change.findViewById(R.id.btn_pick_photo).performClick();
        PhotosActivity photos = TestUtil.next(change, PhotosActivity.class);
        AdapterView<?> albums = photos.findViewById(R.id.photos_lv);
        // The album list labels each bucket with its picture count, here one.
        assertEquals("相机(1)", albums.getAdapter().getItem(0));
        albums.performItemClick(null, 0, 0);
        ImageGridActivity grid = TestUtil.next(photos, ImageGridActivity.class);
        ((AdapterView<?>) grid.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Results flow back in reverse order of opening: the grid to the album list, then the
        // album list to the photo chooser, which only then starts the clipper.
        TestUtil.result(photos, grid);
        TestUtil.result(change, photos);
        ClipImageActivity clip = TestUtil.next(change, ClipImageActivity.class);
        clip.findViewById(R.id.clip_ok_tv).performClick();
        TestUtil.result(change, clip);
        TestUtil.result(data, change);
    }
}
