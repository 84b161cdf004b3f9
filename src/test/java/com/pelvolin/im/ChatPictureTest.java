package com.pelvolin.im;

import static com.pelvolin.im.ChatTesting.openChat;
import static com.pelvolin.im.ChatTesting.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.im.ui.photo.ui.PhotoListActivity;
import com.pelvolin.testing.ShopServerRule;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A picture sent in the chat: the "more" panel opens the phone's pictures (PhotoListActivity),
 * the chosen one comes back to the chat, shows there, is uploaded and goes to the service as an
 * image message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The phone's gallery with one picture. */
    public static class Gallery extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.getPath().contains("thumbnails")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? picture : "1";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        ChatTesting.closeChats();
    }

    @Test
    public void aPictureFromTheGalleryGoesToTheService() throws Exception {
        File picture = folder.newFile("beach.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", picture);
        Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        final IMActivity chat = openChat("alice");
        chat.findViewById(R.id.client_entry).performClick();
        final ChatTesting.Agent agent = new ChatTesting.Agent("kf001");
        ShopServerRule.waitFor(() -> ChatTesting.shows(chat, "您已进入人工服务"));

        chat.findViewById(R.id.im_add_more).performClick();
        GridView more = (GridView) chat.findViewById(R.id.add_more_container);
        more.performItemClick(more.getChildAt(0), 0, 0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PhotoListActivity.class.getName(), pick.getComponent().getClassName());

        final PhotoListActivity photos = Robolectric.buildActivity(PhotoListActivity.class, pick).setup().get();
        ShopServerRule.waitFor(() -> photos.findViewById(R.id.gridview) != null
                && ((GridView) photos.findViewById(R.id.gridview)).getChildCount() == 1);
        ((GridView) photos.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.item_layout).performClick();
        photos.findViewById(R.id.ok_button).performClick();
        assertTrue(photos.isFinishing());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(photos).getResultIntent());

        boolean shown = false;
        for (Message row : rows(chat)) {
            shown |= "6".equals(row.getMsgType()) && picture.getPath().equals(row.getPhotoStr());
        }
        assertTrue(shown);
        ShopServerRule.waitFor(() -> agent.heard("<img src="));
        JSONObject kept = ChatTesting.chatServer().conversation("10001").messages
                .get(ChatTesting.chatServer().conversation("10001").messages.size() - 1);
        assertTrue(kept.optString("msgContent").startsWith("<img src=\"http://img.shop.example/im/10001_"));
        agent.end("10001");
    }
}
