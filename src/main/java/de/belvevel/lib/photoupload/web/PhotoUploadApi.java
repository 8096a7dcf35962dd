/*
 * Sends a photo, its caption and the user name as a multipart POST to the backend chosen at the
 * moment of the call.
 */
package de.belvevel.lib.photoupload.web;

import de.belvevel.lib.api.UrlUtil;

import java.io.File;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Uploads a customer photo of a product. It runs in the session's cookies, so the user must be
 * logged in.
 */
public class PhotoUploadApi {

    private static final String JPEG = "image/jpeg";
    /**
     * The product path sent with each upload from this instance.
     */
    private final String productPath;

    public PhotoUploadApi(final String productPath) {
        this.productPath = productPath;
    }

    public void upload(final File file, final String username, final String caption, final Callback<Response> callback) {
        // A new RestAdapter is built on every call, so a backend chosen after this object was made
        // still applies.
        new RestAdapter.Builder().setEndpoint(UrlUtil.getUrl()).build().create(Api.class)
                .upload(new TypedString(productPath), new TypedFile(JPEG, file), new TypedString(username),
                        new TypedString(caption), callback);
    }

    interface Api {
        /**
         * Four parts: product path, JPEG image, user name and caption.
         */
        @Multipart
        @POST("/api/customerpicture")
        void upload(@Part("product") TypedString product, @Part("image") TypedFile image,
                @Part("username") TypedString username, @Part("caption") TypedString caption, Callback<Response> callback);
    }
}
