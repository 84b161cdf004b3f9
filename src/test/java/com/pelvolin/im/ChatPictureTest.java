package com.pelvolin.im;

import static com.pelvolin.im.ChatTesting.openChat;
import static com.pelvolin.im.ChatTesting.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.im.ui.chat.bean.Message;
import com.pelvolin.im.ui.chat.gui.IMActivity;
import com.pelvolin.im.ui.photo.ui.DetailsImgActivity;
import com.pelvolin.im.ui.photo.ui.PhotoGalleryActivity;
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
 * the chosen one comes back to the chat (or is sent from the preview, PhotoGalleryActivity),
 * shows there, is uploaded and goes to the service as an image message; tapped, it opens large
 * (DetailsImgActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {

    @Rule
    public ShopServerRule shop = new ShopServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The phone's gallery with one picture. */
    public static class Gallery extends ContentProvider {
        public static String picture;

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

    /** The phone's gallery with one picture, and the chat of alice served by an agent. */
    private IMActivity chatWithAPicture(String name) throws Exception {
        File picture = folder.newFile(name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", picture);
        Gallery.picture = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        final IMActivity chat = openChat("alice");
        chat.findViewById(R.id.client_entry).performClick();
        agent = new ChatTesting.Agent("kf001");
        ShopServerRule.waitFor(() -> ChatTesting.shows(chat, "您已进入人工服务"));
        return chat;
    }

    private ChatTesting.Agent agent;

    /** Opens the phone's pictures from the "more" panel and picks the one there. */
    private static PhotoListActivity pickThePicture(IMActivity chat, Intent[] pick) throws Exception {
        chat.findViewById(R.id.im_add_more).performClick();
        GridView more = (GridView) chat.findViewById(R.id.add_more_container);
        more.performItemClick(more.getChildAt(0), 0, 0);
        pick[0] = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PhotoListActivity.class.getName(), pick[0].getComponent().getClassName());

        final PhotoListActivity photos = Robolectric.buildActivity(PhotoListActivity.class, pick[0]).setup().get();
        ShopServerRule.waitFor(() -> photos.findViewById(R.id.gridview) != null
                && ((GridView) photos.findViewById(R.id.gridview)).getChildCount() == 1);
        ((GridView) photos.findViewById(R.id.gridview)).getChildAt(0).findViewById(R.id.item_layout).performClick();
        return photos;
    }

    private static Message pictureRow(IMActivity chat, String path) {
        for (Message row : rows(chat)) {
            if ("6".equals(row.getMsgType()) && path.equals(row.getPhotoStr())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aPictureFromTheGalleryGoesToTheService() throws Exception {
        IMActivity chat = chatWithAPicture("beach.png");
        Intent[] pick = new Intent[1];
        PhotoListActivity photos = pickThePicture(chat, pick);
        photos.findViewById(R.id.ok_button).performClick();
        assertTrue(photos.isFinishing());
        shadowOf(chat).receiveResult(pick[0], Activity.RESULT_OK, shadowOf(photos).getResultIntent());

        assertNotNull(pictureRow(chat, Gallery.picture));
        ShopServerRule.waitFor(() -> agent.heard("<img src="));
        JSONObject kept = ChatTesting.chatServer().conversation("10001").messages
                .get(ChatTesting.chatServer().conversation("10001").messages.size() - 1);
        assertTrue(kept.optString("msgContent").startsWith("<img src=\"http://img.shop.example/im/10001_"));
        agent.end("10001");
    }

    @Test
    public void aPicturePreviewedInTheGalleryIsSentAndOpensLarge() throws Exception {
        final IMActivity chat = chatWithAPicture("hill.png");
        PhotoListActivity photos = pickThePicture(chat, new Intent[1]);
        photos.findViewById(R.id.preview).performClick();
        Intent preview = shadowOf(photos).getNextStartedActivity();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, preview).setup().get();
        TextView send = (TextView) gallery.findViewById(R.id.submit);
        assertEquals("发送1/3", send.getText().toString());
        // unticking the only picture leaves nothing to send
        gallery.findViewById(R.id.gallery_ok).performClick();
        assertFalse(send.isEnabled());
        gallery.findViewById(R.id.gallery_ok).performClick();
        send.performClick();
        assertTrue(gallery.isFinishing());

        ShopServerRule.waitFor(() -> pictureRow(chat, Gallery.picture) != null);
        ShopServerRule.waitFor(() -> agent.heard("<img src="));
        // the picture in the chat opens large
        ListView list = (ListView) chat.findViewById(R.id.messages);
        int at = rows(chat).indexOf(pictureRow(chat, Gallery.picture));
        list.getAdapter().getView(at, null, list).findViewById(R.id.message_img).performClick();
        Intent large = shadowOf(chat).getNextStartedActivity();
        assertEquals(DetailsImgActivity.class.getName(), large.getComponent().getClassName());
        assertEquals(Gallery.picture, large.getStringExtra("img_url"));
        agent.end("10001");
    }
}
