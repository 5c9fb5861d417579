package com.sellelin.sellelin.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinContent;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinOffer;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Holds reference to required data across the app.
public class SellelinDataManager {
    private static final String TAG = "SellelinDataManager";

    //QR code
    private static final String FILENAME_QR = "qr_default";
    private static final String PREFS_QR_ETAG = "qr_etag";

    //offers
    private static final String SHARED_PREF_OFFERS = "sellelin_offers_prefs";
    private static final String PREFS_SEEN_OFFER_IDS = "read_offer_ids";
    /**
     * Ids that have been placed in the newer list once stay newer for the life of the process.
     * Only seen ids are persisted.
     */
    private static Set<String> mNewerOfferIds = new HashSet<>();
    /**
     * This set is empty until loadSeenOffersIds runs, and until then every offer counts as unseen.
     */
    private static Set<String> mSeenOfferIds = new HashSet<>();
    private static List<SellelinOffer> mNewerOffers = new ArrayList<>();
    private static List<SellelinOffer> mOlderOffers = new ArrayList<>();
    private static List<SellelinOffer> mUnseenOffers = new ArrayList<>();

    //membership tabs
    private static List<SellelinMembershipProgram> mMembershipPrograms = new ArrayList<>();

    //content
    private static final String SHARED_PREF_DATA = "sellelin_data_prefs";

    //network specs
    private static String KEY_ETAG = "ETag";

    //region interfaces

    //Use this handler to pass QRCode into a view once it's fetched with fetchQRData(...)
    public interface QrCodeFetchHandler {
        void qrCode(String qrCodeString);
    }
    //Use this handler to pass userId into a view once it's fetched with fetchUserId(...)
    public interface UserIdFetchHandler {
        void userId(String userId);
    }

    //endregion

    //region public content methods
    //Fetches data from backend and stores in SharedPreferences.
    public static void fetchUpdatedContent(final Context context) {
        // The request is asynchronous. Keys missing from the response keep their stored values,
        // and a failure leaves all stored content unchanged.
        Call<List<SellelinContent>> requestContent = RetrofitClient.clientBuilder(context).getContents(new UserAuthority(SellelinUser.currentUser(context)));

        requestContent.enqueue(new RetrofitCallback<List<SellelinContent>>() {
            @Override
            public void success(List<SellelinContent> response) {
                SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_DATA, Context.MODE_PRIVATE).edit();
                for (SellelinContent content : response) {
                    editor.putString(content.getKey(), content.getValue());
                }
                editor.apply();
            }

            @Override
            public void failure(SellelinResponse response) {

            }
        });
    }

    //Returns content data stored in SharedPreferences for given key.
    public static String getContentForKey(String key, Context context) {
        // Returns null for a key that has never been fetched.
        return context.getSharedPreferences(SHARED_PREF_DATA, Context.MODE_PRIVATE).getString(key, null);
    }
    //endregion

    //region public user methods
    //Use this method to request the userID from backend. Simply provide a context and handler to this method,
    // the userID will passed to the view once it's fetched.
    public static void fetchUserId(final Context context, final SellelinDataManager.UserIdFetchHandler handler) {
        //Quick load from internal storage on the first try.
        String userId = SellelinUser.currentUser(context).getFmi();
        // The handler is called at least twice: once with the stored user, then with the fetched
        // or stored value. Callers must accept repeat calls.
        handler.userId(userId);

        Call<SellelinUser> userCall = RetrofitClient.clientBuilder(context).getDetails(new UserAuthority(SellelinUser.currentUser(context)));

        //Single attempt to fetch fmi from backend, will also update internal storage.
        userCall.enqueue(new RetrofitCallback<SellelinUser>() {
            @Override
            public void success(SellelinUser response) {
                response.save(context);
                handler.userId(response.getFmi());
            }

            @Override
            public void failure(SellelinResponse response) {
                handler.userId(SellelinUser.currentUser(context).getFmi());
            }
        });
    }
    //endregion

    //region public QR code methods
    //Use this method to request the SVG rendering of the QRCode from backend. Simply provide a context and handler to this method,
    // the String will be passed to the view once it's fetched. This method will ensure the most up-to-date QRCode is fetched.
    public static void fetchQRData(final Context context, final SellelinDataManager.QrCodeFetchHandler callback) {
        //Quick load from internal storage on the first try.
        String qrCodeData = loadQRCode(context);
        // The first call may pass null when no QR file has been stored yet. A second call always
        // follows once the request ends.
        callback.qrCode(qrCodeData);

        // A stored tag is offered only when a cached QR exists. With a file but no saved tag, the
        // empty default is sent.
        String lastETag = null;
        if (qrCodeData != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_DATA, Context.MODE_PRIVATE);
            lastETag = sharedPreferences.getString(PREFS_QR_ETAG, "");
        }

        Call<ResponseBody> requestQRCode = RetrofitClient.clientBuilder(context).getQRCode(new UserAuthority(SellelinUser.currentUser(context)), "image/svg+xml", lastETag);

        //Logic to detect a new QRCode from backend handled in onResponse.
        requestQRCode.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx responses, including 304 Not Modified, reload the cached copy instead.
                if (response.isSuccessful()) {
                    // The body is first written to a cache file and then copied into the files
                    // directory.
                    File file = new File(context.getCacheDir(), "cacheFileAppeal.srl");
                    // A copy that fails partway is not saved, so the last complete QR and its tag stay.
                    if (copyInputStreamToFile(response.body().byteStream(), file)) {
                        String eTag = "";
                        // A missing or empty ETag header is saved as an empty string.
                        if (response.headers().get(KEY_ETAG) != null && !response.headers().get(KEY_ETAG).isEmpty())
                            eTag = response.headers().get(KEY_ETAG);
                        saveQRCode(file, context, eTag);
                    }
                    // The handler reads back from the files directory, so it gets exactly what was
                    // saved.
                    callback.qrCode(loadQRCode(context));
                } else {
                    callback.qrCode(loadQRCode(context));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.qrCode(loadQRCode(context));
            }
        });
    }
    //endregion

    //region public helper methods
    public static boolean copyInputStreamToFile(InputStream in, File file) {
        // Copies in 1 KB chunks. Errors are printed, not thrown, and false tells the caller that
        // the copy is partial. The input stream is closed even if opening the output failed.
        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close both streams even if copying failed.
            try {
                if (out != null) {
                    out.close();
                }
                in.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
    //endregion

    //region private methods
    private static void saveQRCode(File cacheFile, Context context, String etag) {
        // The ETag is saved only after the copy succeeds, which keeps the tag and the stored file
        // paired.
        File qrFile = new File(context.getFilesDir(), FILENAME_QR);
        try {
            copyFile(cacheFile, qrFile);
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_DATA, Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(PREFS_QR_ETAG, etag).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators, so line breaks in the file are dropped. Returns null
     * when no file exists yet.
     */
    private static String loadQRCode(Context context) {
        try {
            FileInputStream fis = context.openFileInput(FILENAME_QR);
            InputStreamReader isr = new InputStreamReader ( fis ) ;
            BufferedReader bufferedReader = new BufferedReader( isr ) ;
            StringBuilder sb = new StringBuilder() ;
            String line;
            while(( line = bufferedReader.readLine()) != null ) {
                sb.append(line) ;
            }
            bufferedReader.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    //endregion

    //region getters and setters
    public static List<SellelinOffer> getNewerOffers() { return mNewerOffers;}
    public static List<SellelinOffer> getOlderOffers() { return mOlderOffers;}

    /**
     * An offer goes to the older list only if it is seen and has not been placed in the newer list
     * earlier in this process. For example, offer 7 is unseen on the first call and goes to newer.
     * After the adapter marks it seen, later calls still put it in newer until the process
     * restarts. The unseen list is decided separately.
     */
    public static void setOffers(List<SellelinOffer> allOffers) {
        List<SellelinOffer> newerOffers = new ArrayList<>();
        List<SellelinOffer> olderOffers = new ArrayList<>();
        List<SellelinOffer> unseen = new ArrayList<>();

        //split all in newer and older offers
        for (SellelinOffer offer : allOffers) {
            //add new offers to newer offers, read offers to old offers
            if (!mNewerOfferIds.contains(Integer.toString(offer.getId())) && isOfferSeen(offer)) {
                olderOffers.add(offer);
            } else {
                newerOffers.add(offer);
                mNewerOfferIds.add(Integer.toString(offer.getId()));
            }

            //also split into seen and unseen to check number of unseen
            if (!isOfferSeen(offer)) {
                unseen.add(offer);
            }
        }
        // The lists are replaced, not mutated, so an adapter holding the previous lists keeps
        // their contents.
        mNewerOffers = newerOffers;
        mOlderOffers = olderOffers;
        mUnseenOffers = unseen;
    }

    /**
     * Counts unseen offers from the last setOffers call, minus those marked seen since then.
     */
    public static int getUnseenOfferCount() {
        return mUnseenOffers.size();
    }

    /**
     * Does nothing for an offer already seen. Otherwise the id is persisted right away.
     */
    public static void markOfferSeen(Context context, SellelinOffer offer) {
        if (!isOfferSeen(offer)) {
            // Removal relies on SellelinOffer equality.
            mUnseenOffers.remove(offer);
            mSeenOfferIds.add(Integer.toString(offer.getId()));
            saveSeenOffersIds(context);
        }
    }

    public static boolean isOfferSeen(SellelinOffer offer) {
        return mSeenOfferIds.contains(Integer.toString(offer.getId()));
    }

    public static void loadSeenOffersIds(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_OFFERS, Context.MODE_PRIVATE);
        // The stored set is copied because the set returned by getStringSet must not be modified.
        mSeenOfferIds = new HashSet<>(sharedPreferences.getStringSet(PREFS_SEEN_OFFER_IDS, new HashSet<String>()));
    }

    private static void saveSeenOffersIds(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREF_OFFERS, Context.MODE_PRIVATE).edit();
        // A copy is stored so that later changes to the set are detected as changes.
        editor.putStringSet(PREFS_SEEN_OFFER_IDS, new HashSet<>(mSeenOfferIds));
        editor.apply();
    }

    public static List<SellelinMembershipProgram> getMembershipPrograms() { return mMembershipPrograms;}
    public static void setMembershipPrograms(List<SellelinMembershipProgram> programs) { mMembershipPrograms = programs;}

    //endregion
}
