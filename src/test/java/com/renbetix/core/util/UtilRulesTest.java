/*
 * Robolectric tests of small utility rules, each working only on the objects it creates and the
 * application. They cover connectivity callbacks, the URL encoder, hex and MD5 helpers, query
 * building, string helpers, encryptor lookup, BaseResponse's accepted codes and AppInfo's JSON
 * parsing.
 */
package com.renbetix.core.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.renbetix.core.model.AppInfo;
import com.renbetix.core.model.BaseResponse;
import com.renbetix.core.util.crypto.Encryptor;
import com.renbetix.core.util.crypto.XorEncryptor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test public void networkReceiverTellsCallbackAsConnectivityChanges() {
        final List<String> seen = new ArrayList<String>();
        NetworkReceiver receiver = new NetworkReceiver();
        receiver.setListener(new NetworkCallback() {
            public void onDisconnected() { seen.add("down"); }
            public void onConnected() { seen.add("up"); }
        });
        receiver.registerReceiver(app);
        // With EXTRA_NO_CONNECTIVITY set to true the broadcast reports "down"; the next one,
        // without that extra, reports "up".
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("down", "up"), seen);
        // checkConnectivity reads the ConnectivityManager directly, so the null network gives a
        // third "down" without any broadcast.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        receiver.checkConnectivity(app);
        assertEquals("down", seen.get(2));
    }

    @Test public void urlEncoderKeepsLettersDigitsAndExceptions() {
        // Letters, digits and the listed '/' stay as they are, a space becomes %20, a newline %0A
        // and a character above 0xFF %u with four uppercase hex digits; null input gives "".
        assertEquals("aZ9%20/%0A%u4E2D", UrlEncoder.urlEncode("aZ9 /\n\u4e2d", new char[]{'/'}));
        assertEquals("", UrlEncoder.urlEncode(null, null));
    }

    @Test public void hashUtilsGiveUppercaseHexAndMd5() {
        // Each byte becomes two uppercase digits, read as unsigned and zero-padded, e.g. 0xa0
        // gives "A0" and 5 gives "05".
        assertEquals("3FA005", HashUtils.toHexString(new byte[]{0x3f, (byte) 0xa0, 5}));
        // The offset 1 and length 3 hash only "abc" of "xabc", giving the MD5 of "abc".
        assertEquals("900150983CD24FB0D6963F7D28E17F72", HashUtils.toHexString(HashUtils.md5("xabc".getBytes(), 1, 3)));
    }

    @Test public void buildQueryDropsBlankPairsAndEncodesValues() throws Exception {
        Map params = new LinkedHashMap();
        params.put("a", "1");
        params.put("b", "");
        params.put("c", "x y&");
        params.put(" ", "z");
        // Pairs with a blank key or value are dropped and values are form-encoded, space to '+'
        // and '&' to %26; the LinkedHashMap keeps the order.
        assertEquals("a=1&c=x+y%26", HttpClient2.buildQuery(params, "UTF-8"));
        assertEquals("", HttpClient2.buildQuery(null, "UTF-8"));
    }

    @Test public void stringUtilRules() {
        assertTrue(StringUtil.isBlank(" \t") && StringUtil.isBlank(null));
        assertFalse(StringUtil.isBlank(" a"));
        assertTrue(StringUtil.noneBlank("a", "b"));
        assertFalse(StringUtil.noneBlank("a", " "));
        // With no arguments the result is false, not true.
        assertFalse(StringUtil.noneBlank());
        assertEquals("2", StringUtil.parseParams("a=1&b=2&a=3").get("b"));
        // For a repeated key the last value wins, so a=1 then a=3 gives "3".
        assertEquals("3", StringUtil.parseParams("a=1&b=2&a=3").get("a"));
    }

    @Test public void cryptoHelperLoadsByNameUncachedElseStoresXor() {
        Encryptor byName = CryptoHelper.getEncryptorByName(XorEncryptor.class.getName());
        // Each call returns a new instance, both by name and from getEncryptor, so neither caches
        // it.
        assertNotSame(byName, CryptoHelper.getEncryptorByName(XorEncryptor.class.getName()));
        Encryptor stored = CryptoHelper.getEncryptor();
        assertTrue(stored instanceof XorEncryptor);
        assertNotSame(stored, CryptoHelper.getEncryptor());
    }

    @Test public void baseResponseAcceptsListedCodesOnly() {
        BaseResponse response = new BaseResponse();
        response.setCode(404);
        assertEquals(404, response.getCode());
        try {
            // A code outside the accepted set throws with the code as the message, yet the code
            // has already been stored.
            response.setCode(418);
            fail();
        } catch (Exception expected) {
            assertEquals("418", expected.getMessage());
            assertEquals(418, response.getCode());
        }
    }

    @Test public void appInfoParseJsonReadsFieldsAndDefaults() throws Exception {
        AppInfo app = new AppInfo();
        app.parseJson(new JSONObject("{\"packageName\":\"p.q\",\"title\":\"T\",\"size\":10,\"rateScore\":4,"
                + "\"versionCode\":3,\"downloadUrl\":\"u\",\"gpUrl\":\"g\",\"packageId\":7}"));
        assertEquals("p.q", app.getPackageName());
        assertEquals("T", app.getTitle());
        assertEquals(10, app.getSize());
        assertEquals(4f, app.getRateScore(), 0);
        assertEquals(3, app.getVersionCode());
        assertEquals("u", app.getDownloadUrl());
        assertEquals(7, app.getPackageId());
        // A field absent from the JSON reads back as "", not null.
        assertEquals("", app.getJumpUrl());
        // A null object leaves the fields already parsed as they were, e.g. gpUrl stays "g".
        app.parseJson(null);
        assertEquals("g", app.getGpUrl());
    }
}
