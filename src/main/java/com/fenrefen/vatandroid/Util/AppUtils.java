/*
 * Static helpers shared across screens. They convert between dp and pixels, clean server HTML with
 * regexes and Jsoup, and show SweetAlert dialogs. Each dialog helper casts its Context to Activity
 * and shows nothing once that activity is finishing, so it needs an Activity context.
 * checkResponse links response parsing to those dialogs and reads Shared's handleElse flag to
 * decide whether a failure message appears. The rest cover version comparison, bitmap scaling,
 * permission and connectivity checks, and a list tag handler for Html.fromHtml, which is the only
 * part that keeps state.
 */
package com.fenrefen.vatandroid.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.fenrefen.vatandroid.R;
import com.fenrefen.vatandroid.Shared.Shared;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;
import org.xml.sax.XMLReader;

public class AppUtils {
    public static final String INSTAGRAM_USER_ID = "";
    /**
     * Request code passed to requestPermissions for the camera, so the activity's result callback
     * can tell this request's answer apart.
     */
    public static final int CODE_CAMERA_QR = 231;

    /**
     * Holds only the ten digits, so randomAlphaNumeric always yields numeric strings.
     */
    public static final String ALPHA_NUMERIC_STRING = "0123456789";

    /**
     * Scales by densityDpi/160, since 160 dpi is the baseline where one dp is one pixel. For
     * example, 10 dp at 480 dpi gives 10 * 3 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }


    /**
     * Jsoup.clean keeps only the tags and attributes allowed by the basic whitelist and drops the
     * rest, so the result is still HTML.
     */
    public static String html2text(String html) {
        String text = Jsoup.clean(html, Whitelist.basic());
        return text;
    }


    /**
     * Inverse of convertDpToPixel: 30 px at 480 dpi gives 30 / 3 = 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void showComingSoonAlert(Context context) {

        // Skips the dialog while the activity is finishing, so no window is opened for an activity
        // that is going away.
        if (!((Activity) context).isFinishing()) {
            new SweetAlertDialog(context)
                    .setTitleText(context.getString(R.string.coming_soon))
                    .setContentText(context.getString(R.string.coming_soon_message))
                    .setConfirmText(context.getString(R.string.title_ok))
                    .show();
        }


    }

    /**
     * Shows a non-cancelable dialog with title and message taken from string resources. The show
     * listener then spaces the message lines at 1.5 times plus 1 pixel.
     */
    public static void showCustomAlert(Context context, int title, int mesage) {

        if (!((Activity) context).isFinishing()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setTitleText(context.getString(title));
            pDialog.setContentText(context.getString(mesage));
            pDialog.setConfirmText(context.getString(R.string.title_ok));
            pDialog.setCancelable(false);

            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Looked up in onShow, after the dialog has built its layout.
                    TextView tv_content = (TextView) pDialog.findViewById(R.id.content_text);
                    TextView tv_title = (TextView) pDialog.findViewById(R.id.title_text);
                    tv_content.setLineSpacing(1, 1.5f);
                }
            });
            pDialog.show();
        }
    }

    /**
     * Same as the resource version, except the message is a ready string, such as text taken from
     * a server response.
     */
    public static void showCustomAlertMessage(Context context, int title, String mesage) {

        if (!((Activity) context).isFinishing()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setTitleText(context.getString(title));
            pDialog.setContentText(mesage);
            pDialog.setConfirmText(context.getString(R.string.title_ok));
            pDialog.setCancelable(false);

            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView tv_content = (TextView) pDialog.findViewById(R.id.content_text);
                    TextView tv_title = (TextView) pDialog.findViewById(R.id.title_text);
                    tv_content.setLineSpacing(1, 1.5f);
                }
            });
            pDialog.show();
        }
    }

    /**
     * Returns true only when the response's code is 200 and its status is true. Otherwise it shows
     * the data string as an error unless Shared.handleElse is set, and returns false. Any
     * exception while reading these fields gives the generic server-busy dialog and false, for
     * example a missing field, a null response or a value of the wrong type.
     */
    public static boolean checkResponse(JsonObject response, Context context) {
        boolean flag = false;
        try {
            if (response.get("code").getAsInt() == 200 && response.get("status").getAsBoolean()) {
                flag = true;
            } else {
                if (!Shared.get().handleElse)
                    AppUtils.showCustomAlertMessage(context, R.string.error, response.get("data").getAsString());
            }
        } catch (Exception ex) {
            // Shown even when handleElse is set, because this path does not check the flag.
            AppUtils.showCustomAlert(context, R.string.error, R.string.error_server_busy);
        }
        return flag;
    }

    /**
     * Compares dotted version strings and returns -1, 0 or 1. Equal leading parts are skipped as
     * text, then the first differing pair is compared as integers: for "1.10" vs "1.9", 10 against
     * 9 gives 1. If one string runs out first, the one with more parts wins, so "1.2.0" vs "1.2"
     * gives 1. A differing part that is not a number throws NumberFormatException.
     */
    public static int versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        if (i < vals1.length && i < vals2.length) {
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            return Integer.signum(diff);
        } else {
            return Integer.signum(vals1.length - vals2.length);
        }
    }

    /**
     * Removes only bare <p> and </p>; a p tag that has attributes stays.
     */
    public static String removePTag(String s) {

        return s.replaceAll("<p>", "").replaceAll("</p>", "");

    }

    /**
     * Hides the title view in onShow and spaces lines by the 1.5 multiplier alone, with no extra
     * pixels.
     */
    public static void showCustomAlertWithoutTitle(Context context, int mesage) {

        if (!((Activity) context).isFinishing()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setContentText(context.getString(mesage));
            pDialog.setConfirmText(context.getString(R.string.title_ok));
            pDialog.setCancelable(false);

            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView tv_content = (TextView) pDialog.findViewById(R.id.content_text);
                    TextView tv_title = (TextView) pDialog.findViewById(R.id.title_text);
                    tv_content.setLineSpacing(0, 1.5f);
                    tv_title.setVisibility(View.GONE);

                }
            });

            pDialog.show();
        }

    }

    /**
     * Variant that takes the title and message as ready strings instead of resource ids.
     */
    public static void showCustomAlert(Context context, String title, String mesage) {

        if (!((Activity) context).isFinishing()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setTitleText(title);
            pDialog.setContentText(mesage);
            pDialog.setConfirmText(context.getString(R.string.title_ok));
            pDialog.setCancelable(false);

            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView tv_content = (TextView) pDialog.findViewById(R.id.content_text);
                    TextView tv_title = (TextView) pDialog.findViewById(R.id.title_text);
                    tv_content.setLineSpacing(0, 1.5f);
                }
            });
            pDialog.show();
        }
    }

    public static void showCustomAlertWithoutTitle(Context context, String mesage) {

        if (!((Activity) context).isFinishing()) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setContentText(mesage);
            pDialog.setConfirmText(context.getString(R.string.title_ok));
            pDialog.setCancelable(false);

            pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    TextView tv_content = (TextView) pDialog.findViewById(R.id.content_text);
                    TextView tv_title = (TextView) pDialog.findViewById(R.id.title_text);
                    tv_content.setLineSpacing(0, 1.5f);
                    tv_title.setVisibility(View.GONE);

                }
            });

            pDialog.show();
        }

    }

    /**
     * Takes the text after the first "v=" as the video id, so "watch?v=abc" gives abc's hqdefault
     * thumbnail. A URL without "v=" throws ArrayIndexOutOfBoundsException.
     */
    public static String getYoutubeThumbnail(String video_url) {
        String[] video_id = video_url.split("v=");
        return ("https://img.youtube.com/vi/" + video_id[1] + "/hqdefault.jpg");
    }

    public static String removeImageTag(String s) {

        // The non-greedy pattern removes each opening img tag alone, so by the second replacement
        // a closing tag has no opening tag left to match.
        return s.replaceAll("<img.*?>", "").replaceAll("<img.*?>.*?</img>", "");

    }

    /**
     * Removes paragraphs that are empty or hold only a non-breaking space, which would otherwise
     * show as blank lines.
     */
    public static String removeEmptyPTags(String s) {

        return s.replaceAll("<p>&nbsp;</p>", "").replaceAll("<p></p>", "");

    }


    /**
     * Rewrites server HTML for display in steps applied in order. It removes div, script, img and
     * span markup and all line breaks, and recolours strong, h1 and h4 content, plus whatever
     * "<u.*?>" matches, with the app's green font tag.
     */
    public static String removeTags(String s) {

        // Only the opening tag of such an anchor is removed, so its text stays.
        if (s.contains("<a  aria-expanded")) {
            s = s.replaceAll("<a  aria-expanded.*?>", "");
        }

        s = s.replaceAll("<div.*?>", "");
        s = s.replaceAll("</div>", "");
        s = s.replaceAll("<script.*?>.*?</script>", "");
        // Once line breaks are gone, the later ".*?" patterns can also match tags that spanned
        // lines, since "." does not match line terminators.
        s = s.replaceAll("\n", "");
        s = s.replaceAll("\r", "");
        s = s.replaceAll("<img.*?>", "");
        s = s.replaceAll("<img.*?>.*?</img>", "");


        // Each strong opening tag, attributes included, becomes a green font tag wrapped around a
        // plain strong tag. The closing-tag rule below keeps the nesting balanced.
        s = s.replaceAll("<strong.*?>", "<font color=\"#0a5c49\"><strong>");

        s = s.replaceAll("</strong>", "</strong></font>");

        s = s.replaceAll("<u.*?>", "<font color=\"#0a5c49\">");
        s = s.replaceAll("</u>", "</font>");


        // Heading attributes are dropped and the heading text is coloured, with the closing tags
        // rewritten to match.
        s = s.replaceAll("<h1.*?>", "<h1><font color=\"#0a5c49\">");

        s = s.replaceAll("</h1>", "</font></h1>");
        // Span tags are removed together with their attributes, but their text is kept.
        s = s.replaceAll("<span.*?>", "");

        s = s.replaceAll("</span>", "");
        s = s.replaceAll("<h4.*?>", "<h4><font color=\"#0a5c49\">");
        s = s.replaceAll("</h4>", "</font></h4>");
        return s;
    }

    /**
     * Scales so the longer side becomes maxSize and the aspect ratio is kept. For 2000x1000 with
     * maxSize 500 the ratio is 2, giving 500x250. Square and portrait images take the else branch:
     * 1000x2000 gives ratio 0.5 and 250x500. Smaller images are enlarged, and the computed side is
     * truncated by the int cast.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Below API 23 permissions are granted at install, so it returns true. From API 23 on it asks
     * ContextCompat whether the permission is granted right now.
     */
    public static boolean checkPermission(AppCompatActivity activity, String permission) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public static boolean cameraPermissionCheck(AppCompatActivity activity) {
        return checkPermission(activity, Manifest.permission.CAMERA);
    }

    /**
     * Does nothing below API 23. Otherwise the answer arrives in the activity's
     * onRequestPermissionsResult with CODE_CAMERA_QR.
     */
    public static void askForCameraPermission(AppCompatActivity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CODE_CAMERA_QR);
        }
    }

    /**
     * Math.random() is in [0,1), so multiplying by 10 and truncating gives an index from 0 to 9.
     * count must not be negative, and zero gives an empty string.
     */
    public static String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Case-insensitive whole-string match. It needs a local part of word characters, dots and
     * hyphens, an "@", one or more domain labels each followed by a dot, and a final label of 2 to
     * 4 letters. A domain ending in a six-letter label therefore fails.
     */
    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Reads the comma-separated setting of allowed location providers. It returns true when that
     * setting names gps and false when it is empty or lists only other providers.
     */
    public static boolean checkGPS(Context context) {
        String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider.equals("")) {
            //GPS Disabled
            return false;
        } else {
            if (provider.contains("gps")) { //if gps is enabled
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Counts as logged in whenever a "login" string exists in the "login" preferences file,
     * whatever its value.
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("login",
                Context.MODE_PRIVATE);
        String login = prefs.getString("login", null);
        return login != null;
    }



    /**
     * Handler for Html.fromHtml, which passes it tags it does not render itself. It turns list
     * items into bulleted or numbered lines. The nesting stack and the counter live in the
     * instance and carry over between conversions that reuse it.
     */
    public static class ListTagHandler implements Html.TagHandler {
        // Stack of the currently open lists and their types, used to decide
        // whether an item gets a bullet or a number.
        private int m_index = 0;
        private List<String> m_parents = new ArrayList<String>();

        /**
         * Opening and closing ul, ol and dd tags push and pop the stack and restart numbering.
         * Only a closing li writes output, so the item text is already in the output when its
         * marker is placed; opening li and all other tags are ignored.
         */
        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              final XMLReader xmlReader) {

            // Detect start or end of lists
            if (tag.equals("ul") || tag.equals("ol") || tag.equals("dd")) {
                if (opening) {
                    // opening tag indicates start of list.
                    m_parents.add(tag);
                } else {
                    // closing tag indicates end of list.
                    m_parents.remove(tag);
                }

                // Reset the index that we use for enumerating 'ol' lists.
                m_index = 0;
            } // End the list item with a new line if the li is closing.
            else if (tag.equals("li") && !opening) {
                handleListTag(output);

            }
        }

        // Adds a bullet or a number based on the innermost list's tag.
        private void handleListTag(Editable output) {
            // Needs at least one open list, otherwise get(-1) throws. For ul it ends the item with
            // a newline and puts a BulletSpan from the item's start to the end, with its gap set
            // to 15 pixels times the nesting depth.
            if (m_parents.get(m_parents.size() - 1).equals("ul")) {
                output.append("\n");
                String[] lines = output.toString().split("\n");
                int lastIndex = lines.length - 1;
                // split drops trailing empty strings, so the last element is the item's own text.
                // For output "a\nitem\n" of length 7, the lines are [a, item] and start = 7 - 4 -
                // 1 = 2, the index of 'i'.
                int start = output.length() - lines[lastIndex].length() - 1;
                output.setSpan(new BulletSpan(15 * m_parents.size()), start, output.length(), 0);
            } else if (m_parents.get(m_parents.size() - 1).equals("ol")) {
                // Counts items within the current ol. Any list tag resets m_index to zero, so the
                // first item that follows gets 1.
                m_index++;
                output.append("\n");
                String[] lines = output.toString().split("\n");
                int lastIndex = lines.length - 1;
                int start = output.length() - lines[lastIndex].length() - 1;
                // Inserting "n. " at start puts the number before the item text. The margin span
                // then indents the number and the text by 15 pixels per nesting level.
                output.insert(start, m_index + ". ");
                output.setSpan(new LeadingMarginSpan.Standard(15 * m_parents.size()), start, output.length(), 0);
            }
        }
    }

}
