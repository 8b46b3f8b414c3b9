/*
 * Walks the selfie flow: capture request, camera reply, preview and share. The test plays the
 * camera: it writes a JPEG to the output URI the activity asked for, then answers RESULT_OK with
 * no data, so the activity has to rely on that URI. Native graphics mode makes bitmap encoding and
 * decoding real, so the preview gets an actual drawable.
 */
package de.cyverix.app.selfie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;

import de.cyverix.app.MikaTestRunner;
import de.cyverix.app.R;
import de.cyverix.app.home.MeetingActivity;

@RunWith(MikaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfieShareTest {

    @Test
    public void photoTakenWithTheCameraIsPreviewedAndShared() throws Exception {
        // No component or meeting is set up; only the module name extra is given.
        Intent open = new Intent().putExtra(MeetingActivity.INTENT_KEY_MODULE_NAME, "photosharing");
        SelfieActivity selfie = Robolectric.buildActivity(SelfieActivity.class, open).setup().get();
        selfie.findViewById(R.id.selfieCaptureButton).performClick();
        Intent capture = shadowOf(selfie).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        // the camera app writes the photo where it is asked to and answers OK
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = selfie.getContentResolver().openOutputStream(photo)) {
            // A 4×4 image is enough for the preview to decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // With null result data, the photo can be found only through the URI chosen before
        // capture.
        shadowOf(selfie).receiveResult(capture, Activity.RESULT_OK, null);
        Intent preview = shadowOf(selfie).getNextStartedActivity();
        assertEquals(photo, preview.getData());

        SelfiePreviewActivity previewActivity = Robolectric.buildActivity(SelfiePreviewActivity.class, preview).setup().get();
        assertNotNull(((ImageView) previewActivity.findViewById(R.id.selfiePreviewImage)).getDrawable());
        previewActivity.findViewById(R.id.selfieShareButton).performClick();
        // The share tap starts an intent that wraps the ACTION_SEND intent in EXTRA_INTENT; the
        // inner intent streams the same photo URI.
        Intent send = shadowOf(previewActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));

        previewActivity.findViewById(R.id.selfieBackButton).performClick();
        assertTrue(previewActivity.isFinishing());
    }
}
