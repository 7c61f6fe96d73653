package apps.android.ctk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import apps.android.ctk.R;
import apps.android.ctk.data.ChatServiceRow;
import apps.android.ctk.service.DashBoardCastReceiver;
import apps.android.ctk.ui.ChatActivity;
import apps.android.ctk.ui.ChatPhotoActivity;
import apps.android.ctk.ui.LikeActivity;
import apps.android.ctk.ui.MsgListActivity;
import apps.android.ctk.ui.MyProfilActivity;
import apps.android.ctk.ui.SearchActivity;

public class CTKUtils {
    private static final String TAG = "CTK-UTILS";

    // Asset names of the fonts. The bold one is the same file FelporgetActivity loads itself.
    private static final String FONT_REGULAR = "Montserrat-Regular.otf";
    private static final String FONT_BOLD = "Montserrat-SemiBold.otf";
    private static final String FONT_LIGHT = "Montserrat-Light.otf";
    private static final String FONT_ITALIC = "Montserrat-Italic.otf";
    private static final String FONT_ICON = "ctk-icons.ttf";

    /**
     * Read directly by many screens, so any font getter fills all three (see initFonts).
     */
    public static Typeface font;
    public static Typeface fontIcon;
    public static Typeface fontLight;
    private static Typeface fontBold;
    private static Typeface fontItalic;

    private static synchronized void initFonts(Context context) {
        if (font == null) font = Typeface.createFromAsset(context.getAssets(), FONT_REGULAR);
        if (fontIcon == null) fontIcon = Typeface.createFromAsset(context.getAssets(), FONT_ICON);
        if (fontLight == null) fontLight = Typeface.createFromAsset(context.getAssets(), FONT_LIGHT);
    }

    public static Typeface getFontTypeface(Context context) {
        initFonts(context);
        return font;
    }

    public static Typeface getFontIconTypeface(Context context) {
        initFonts(context);
        return fontIcon;
    }

    public static Typeface getFontLightTypeface(Context context) {
        initFonts(context);
        return fontLight;
    }

    public static synchronized Typeface getFontBoldTypeface(Context context) {
        initFonts(context);
        if (fontBold == null) fontBold = Typeface.createFromAsset(context.getAssets(), FONT_BOLD);
        return fontBold;
    }

    public static synchronized Typeface getFontTypefaceItalic(Context context) {
        initFonts(context);
        if (fontItalic == null) fontItalic = Typeface.createFromAsset(context.getAssets(), FONT_ITALIC);
        return fontItalic;
    }

    public static void applyFont(TextView textView, Context context) {
        textView.setTypeface(getFontTypeface(context));
    }

    /**
     * The title view of a Toolbar is made only when a title is set, and some screens set it after
     * this call, so views added later get the font too.
     */
    public static void changeToolbarFont(Toolbar toolbar, Context context) {
        final Typeface tf = getFontTypeface(context);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) ((TextView) child).setTypeface(tf);
        }
        toolbar.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof TextView) ((TextView) child).setTypeface(tf);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public static int getColorWrapper(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static ColorStateList getColorList(Context context, int colorRes) {
        return ContextCompat.getColorStateList(context, colorRes);
    }

    /**
     * Accepts "#rrggbb"/"#aarrggbb", with or without the leading '#'. Null or empty leaves the
     * colour as it is.
     */
    private static Integer parseColorText(String colorText) {
        if (colorText == null || colorText.trim().isEmpty()) return null;
        String c = colorText.trim();
        return Color.parseColor(c.startsWith("#") ? c : "#" + c);
    }

    public static void setColorFromText(TextView textView, String colorText) {
        Integer color = parseColorText(colorText);
        if (color != null) textView.setTextColor(color);
    }

    public static void setBgColorFromText(View view, String colorText) {
        Integer color = parseColorText(colorText);
        if (color != null) view.setBackgroundColor(color);
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static String[] arrayRemoveElement(String[] array, String element) {
        List<String> list = new ArrayList<>();
        for (String s : array) {
            if (!s.equals(element)) list.add(s);
        }
        return list.toArray(new String[0]);
    }

    public static long chrInStr(String str, char chr) {
        long count = 0;
        if (str == null) return 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == chr) count++;
        }
        return count;
    }

    public static String repeat(String str, int times) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++) sb.append(str);
        return sb.toString();
    }

    public static String changeDateFormat(String date, String fromFormat, String toFormat) throws ParseException {
        SimpleDateFormat from = new SimpleDateFormat(fromFormat, Locale.getDefault());
        SimpleDateFormat to = new SimpleDateFormat(toFormat, Locale.getDefault());
        return to.format(from.parse(date));
    }

    /**
     * Remaining offer time in milliseconds as "óó:pp:mm" (hours can pass 24), e.g. 3723000 gives
     * "01:02:03". Zero or less gives "00:00:00".
     */
    public static String getRemainingBlackOfferTime(long millis) {
        long sec = Math.max(0, millis / 1000);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", sec / 3600, (sec % 3600) / 60, sec % 60);
    }

    public static void getUseMemInfo(String label) {
        Runtime rt = Runtime.getRuntime();
        long used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024);
        Log.v(TAG, "MEMORY " + label + ": used " + used + "MB, max " + rt.maxMemory() / (1024 * 1024) + "MB");
    }

    public static Bitmap bytesToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Scales and centre-crops to exactly width x height.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap, int width, int height) {
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    /**
     * Blocking download, so it runs on a worker thread only (LoadPhotoTask, SendNotificationTask).
     * Returns null when the server does not answer 200 or the data is not an image.
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "LOAD BITMAP HTTP " + conn.getResponseCode() + ": " + url);
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.e(TAG, "LOAD BITMAP ERROR: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Warms Glide's cache for list images, with the same disk cache rule the lists use.
     */
    public static void loadingImageList(Context context, List<String> imgList) {
        if (imgList == null) return;
        for (String url : imgList) {
            if (url == null || url.isEmpty()) continue;
            Glide.with(context.getApplicationContext())
                    .load(url)
                    .diskCacheStrategy(APIUtils.glideDiskCache)
                    .preload();
        }
    }

    /**
     * The camera writes into this file through the FileProvider, so the directory is the app's
     * external Pictures folder (file_paths must cover it).
     */
    public static File createImageFile(Context context) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("CTK_" + stamp + "_", ".jpg", dir);
    }

    /**
     * A camera thumbnail is written as JPEG into the cache so the photo editor gets a Uri. The Uri
     * stays inside the app, so a plain file Uri is enough.
     */
    public static Uri createTmpFile(Context context, Bitmap bitmap) throws IOException {
        File f = File.createTempFile("ctk_tmp", ".jpg", context.getCacheDir());
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(f))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        }
        return Uri.fromFile(f);
    }

    public static ChatServiceRow parseChatServiceRow(String body) {
        ChatServiceRow row = null;
        try {
            row = new Gson().fromJson(body, ChatServiceRow.class);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "CHAT SERVICE ROW ERROR: " + e.getMessage());
        }
        // A body that is not a service row gets an empty type, which ChatService ignores.
        if (row == null) row = new ChatServiceRow();
        if (row.getMessageType() == null) row.setMessageType("");
        return row;
    }

    private static final String[][] EMOJIS = {
            {":-)", "\uD83D\uDE0A"}, {":)", "\uD83D\uDE0A"},
            {":-D", "\uD83D\uDE03"}, {":D", "\uD83D\uDE03"},
            {";-)", "\uD83D\uDE09"}, {";)", "\uD83D\uDE09"},
            {":-(", "\uD83D\uDE1E"}, {":(", "\uD83D\uDE1E"},
            {":-P", "\uD83D\uDE1B"}, {":P", "\uD83D\uDE1B"},
            {":-*", "\uD83D\uDE18"}, {":*", "\uD83D\uDE18"},
            {":-O", "\uD83D\uDE2E"}, {":O", "\uD83D\uDE2E"},
            {"<3", "\u2764"}
    };

    /**
     * Turns text smileys into emoji. The result goes through Html.fromHtml, so when something was
     * replaced the rest is HTML-escaped and newlines become <br/>. With no smiley the input comes
     * back unchanged, which ends ChatActivity's text-watcher loop.
     */
    public static String setEmoji(String text) {
        StringBuilder sb = new StringBuilder();
        boolean changed = false;
        int i = 0;
        outer:
        while (i < text.length()) {
            for (String[] e : EMOJIS) {
                if (text.startsWith(e[0], i)) {
                    sb.append(e[1]);
                    i += e[0].length();
                    changed = true;
                    continue outer;
                }
            }
            char c = text.charAt(i++);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '\n': sb.append("<br/>"); break;
                default: sb.append(c);
            }
        }
        return changed ? sb.toString() : text;
    }

    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        return splitQuery(url.getQuery());
    }

    /**
     * "a=1&b=x%20y" gives {a=1, b=x y} in query order. A key without '=' gets "".
     */
    public static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int idx = pair.indexOf('=');
            String key = URLDecoder.decode(idx >= 0 ? pair.substring(0, idx) : pair, "UTF-8");
            String value = idx >= 0 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : "";
            map.put(key, value);
        }
        return map;
    }

    /**
     * Chat attachments as square thumbnails; a tap opens the photo full screen. Rows are recycled,
     * so the container is emptied first and hidden when there is nothing to show.
     */
    public static void setChatImage(final Context context, LinearLayout container, int viewType, Long msgId, List<String> images) {
        if (container == null) return;
        container.removeAllViews();
        if (images == null || images.isEmpty()) {
            container.setVisibility(View.GONE);
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Own messages sit on the right, like their bubbles.
        container.setGravity(viewType == ChatActivity.CHAT_TYPE_SENDER ? Gravity.END : Gravity.START);
        int size = (int) (150 * context.getResources().getDisplayMetrics().density);
        int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
        int i = 0;
        for (final String url : images) {
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            img.setLayoutParams(lp);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setTag("chatimg_" + msgId + "_" + (i++));
            img.setContentDescription("Csatolt kép");
            Glide.with(context).load(url).diskCacheStrategy(APIUtils.glideDiskCache).into(img);
            img.setOnClickListener(v -> {
                Intent intent = new Intent(context, ChatPhotoActivity.class);
                intent.putExtra(ChatPhotoActivity.PARAMS_PHOTO, url);
                context.startActivity(intent);
            });
            container.addView(img);
        }
    }

    /**
     * Wires the four items of the bottom bar held in barView (R.id.bottom_sheet of the screen).
     * The item named by key (SEARCH, LIKE, CHAT, PROFIL; "" for none) is marked and does nothing
     * on tap. The returned receiver keeps the badges current once the screen registers it.
     */
    public static DashBoardCastReceiver initBottomBar(final Context context, View barView, String key) {
        DashBoardCastReceiver receiver = new DashBoardCastReceiver();
        if (barView == null) {
            Log.e(TAG, "BOTTOM BAR NOT FOUND, KEY:" + key);
            return receiver;
        }
        receiver.setView(barView);
        setBottomItem(context, barView.findViewById(R.id.bottom_search), "SEARCH".equals(key), SearchActivity.class);
        setBottomItem(context, barView.findViewById(R.id.bottom_like), "LIKE".equals(key), LikeActivity.class);
        setBottomItem(context, barView.findViewById(R.id.bottom_chat), "CHAT".equals(key), MsgListActivity.class);
        setBottomItem(context, barView.findViewById(R.id.bottom_profil), "PROFIL".equals(key), MyProfilActivity.class);
        // The badges show the stored counters at once, not only after the next dashboard broadcast.
        showAlertChat(context, barView);
        showAlertLike(context, barView);
        showAlertSub(context, barView);
        return receiver;
    }

    private static void setBottomItem(final Context context, View item, boolean current, final Class<?> target) {
        if (item == null) return;
        item.setSelected(current);
        if (current) {
            item.setBackgroundColor(getColorWrapper(context, R.color.black12));
            item.setOnClickListener(null);
            return;
        }
        item.setOnClickListener(v -> {
            Intent intent = new Intent(context, target);
            // An open instance of the screen is brought forward instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        });
    }

    private static void setBadge(View barView, int badgeId, String value) {
        if (barView == null) return;
        TextView badge = barView.findViewById(badgeId);
        if (badge == null) return;
        // An empty counter hides the badge, as on the tabs.
        if (value == null || value.isEmpty()) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(value);
            badge.setVisibility(View.VISIBLE);
        }
    }

    public static void showAlertChat(Context context, View barView) {
        setBadge(barView, R.id.bottom_chat_count, PreferenceUtils.getAlertChat(context));
    }

    public static void showAlertLike(Context context, View barView) {
        setBadge(barView, R.id.bottom_like_count, PreferenceUtils.getAlertLike(context));
    }

    /**
     * The subscription offer counter belongs to the profile item, where the Plus button lives.
     */
    public static void showAlertSub(Context context, View barView) {
        setBadge(barView, R.id.bottom_profil_count, PreferenceUtils.getAlertSub(context));
    }
}
