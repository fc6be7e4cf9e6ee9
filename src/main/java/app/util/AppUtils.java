/*
 * Static helpers with no shared state: each method builds a value only from its arguments and
 * returns it, so calls can come in any order. Most of them assemble strings with StringBuilder or
 * concatenation, some of them with an initial capacity. Others inflate a view, create a Retrofit
 * call, fill a map, remap a float, or decode a configured Base64 path.
 */
package app.util;

import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mirato.editor.AppConfigFile;
import com.mirato.editor.retrofit.ApiInterface;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;

/**
 * Shared helpers for string building, view inflation and request setup.
 */

public class AppUtils {

    /**
     * The key is stored as the decimal text of value, for example 12 becomes "12", before the
     * configured path is decoded. The returned path never depends on value or map; its bytes
     * become text through the platform default charset.
     */
    public static String decodeConfigBase64(int value, Map map, String key, int flags) {
        map.put(key, Integer.toString(value));
        // flags must name the same Base64 variant, such as DEFAULT or URL_SAFE, that the
        // configured text was encoded with; malformed input makes decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(AppConfigFile.mainjsonstatusvideo(), flags));
    }

    /**
     * The returned Retrofit Call is not yet sent; the caller must execute or enqueue it.
     */
    public static Call requestVideoList(String path, ApiInterface api, Map params) {
        // params is passed on as is.
        return api.VideoList(path, params);
    }

    /**
     * A null uri becomes the text "null" through string concatenation.
     */
    public static String concatUri(String text, Uri uri) {
        return text + uri;
    }

    /**
     * The sum and the product wrap on int overflow; for example, "a" hashes to 97, so seed 3 and
     * multiplier 31 give (97 + 3) * 31 = 3100.
     */
    public static int hashWithSeed(String text, int seed, int multiplier) {
        return (text.hashCode() + seed) * multiplier;
    }

    /**
     * capacity only sizes the first buffer, and the builder grows past it; a negative capacity
     * throws NegativeArraySizeException.
     */
    public static StringBuilder builderOfFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder builderOfTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builderOfThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * For example, ("w=", 640, ", h=", 480) yields "w=640, h=480".
     */
    public static String concatStringIntStringInt(int capacity, String first, int firstInt, String second, int secondInt) {
        return new StringBuilder(capacity).append(first).append(firstInt).append(second).append(secondInt).toString();
    }

    /**
     * The inflater takes its Context from parent, while attachTo supplies layout params; if
     * attachToRoot is true, inflate returns attachTo rather than the new view.
     */
    public static View inflateView(ViewGroup parent, int layoutResId, ViewGroup attachTo, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, attachTo, attachToRoot);
    }

    /**
     * The ints are boxed to Integer, and a repeated key keeps the later value, so if key1 equals
     * key4 the map holds value4.
     */
    public static void putFourValues(int value1, HashMap map, String key1, int value2, String key2, int value3, String key3, int value4, String key4) {
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        map.put(key4, value4);
    }

    public static String concatStringInt(int capacity, String text, int number) {
        return new StringBuilder(capacity).append(text).append(number).toString();
    }

    public static String concatThree(String first, String second, String third) {
        return first + second + third;
    }

    public static String concatStringLong(int capacity, String text, long value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

    public static String concatTwoSized(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String concatInt(String text, int number) {
        return text + number;
    }

    /**
     * Maps value linearly: for example, value 5, start 2, scale 10 and offset 1 give (5 - 2) * 10
     * + 1 = 31.
     */
    public static float scaleAndOffset(float value, float start, float scale, float offset) {
        return (value - start) * scale + offset;
    }

    /**
     * The caller's builder is changed in place, and the returned text includes anything it held
     * before.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    /**
     * As above, builder keeps both appended strings after the call.
     */
    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concatFourSized(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String concatThreeSized(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * The fragment is added through its toString().
     */
    public static String concatFragment(String text, Fragment fragment, String suffix) {
        return text + fragment + suffix;
    }

    public static String concatStringLongString(int capacity, String text, long value, String suffix) {
        return new StringBuilder(capacity).append(text).append(value).append(suffix).toString();
    }

    public static String concatTwo(String first, String second) {
        return first + second;
    }

    /**
     * A null text becomes "null", so it counts as 4 before offset is added.
     */
    public static int lengthPlus(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }
}
