// Stand-in for a part of the Android host: Robolectric's own MediaStore.Images.Media.getBitmap
// answers with a made-up 100 x 100 bitmap; this one decodes the picture the Uri points at, as
// Android does.
package com.quavotix.caricature.maker.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowMediaStoreImages {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri url) throws IOException {
        try (InputStream in = resolver.openInputStream(url)) {
            if (in == null) {
                throw new FileNotFoundException(String.valueOf(url));
            }
            return BitmapFactory.decodeStream(in);
        }
    }
}
