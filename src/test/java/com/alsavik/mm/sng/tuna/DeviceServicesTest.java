/*
 * Robolectric tests of Preferences' encrypted storage, AESCryptor round trips,
 * FilePlatform.createPath, UserAgent's device fields and HttpParser's address parsing. Tests that
 * use app-bound singletons start Tuna first so those singletons have a context.
 */
package com.alsavik.mm.sng.tuna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Build;

import com.alsavik.mm.sng.tuna.file.FilePlatform;
import com.alsavik.mm.sng.tuna.network.HttpParser;
import com.alsavik.mm.sng.tuna.preferences.Preferences;
import com.alsavik.mm.sng.tuna.security.AESCryptor;
import com.alsavik.mm.sng.tuna.user.UserAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Preferences, files, device information and their helpers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {

    @Test
    public void preferencesAreStoredEncryptedAndReadBackPlain() {
        Tuna tuna = TestSupport.startTuna();
        Preferences preferences = Preferences.getInstance(tuna);
        preferences.setValue("nickname", "나비");
        // Reads the raw "pref" file directly, to see that the stored form is not the plain value.
        String stored = tuna.getSharedPreferences("pref", 0).getString("nickname", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("나비", stored);
        assertEquals("나비", preferences.getValue("nickname"));

        preferences.remove("nickname");
        // A removed key reads back as an empty string.
        assertEquals("", preferences.getValue("nickname"));
    }

    @Test
    public void aesCryptorRoundTrips() throws Exception {
        AESCryptor cryptor = new AESCryptor();
        String secret = cryptor.encryptEncodeBase64("고양이 다방 1234");
        assertEquals("고양이 다방 1234", cryptor.decryptDecodeBase64(secret));
        // Empty input gives null, not a ciphertext.
        assertNull(cryptor.encryptEncodeBase64(""));
        // The pair without Base64 round-trips as well.
        assertEquals("고양이 다방 1234", cryptor.decrypt(cryptor.encrypt("고양이 다방 1234")));
    }

    @Test
    public void filePlatformCreatesFoldersAndFiles() {
        Tuna tuna = TestSupport.startTuna();
        String root = FilePlatform.getInstance().getPath();
        // The root is the app's internal files folder.
        assertEquals(tuna.getFilesDir().getAbsolutePath(), root);

        // A trailing slash asks for a folder; without it, the last part is made as a file, and
        // missing parents such as slot2 are made as folders.
        assertTrue(FilePlatform.getInstance().createPath(root + "/save/slot1/"));
        assertTrue(new File(root, "save/slot1").isDirectory());
        assertTrue(FilePlatform.getInstance().createPath(root + "/save/slot2/data.bin"));
        assertTrue(new File(root, "save/slot2/data.bin").isFile());
        // Parts that exist already are kept.
        assertTrue(FilePlatform.getInstance().createPath(root + "/save/slot2/data.bin"));
        // A file can't stand where a folder is asked for.
        assertFalse(FilePlatform.getInstance().createPath(root + "/save/slot2/data.bin/"));
    }

    @Test
    public void userAgentDescribesTheDevice() {
        Tuna tuna = TestSupport.startTuna();
        // The shadow account manager gets a Google-type account for getGoogleAccount to report.
        shadowOf(AccountManager.get(tuna)).addAccount(new Account("cat.lover@gmail.com", "com.google"));
        UserAgent agent = UserAgent.getInstance();
        // The expected values are fixed by the test build and the Robolectric environment.
        assertEquals("1.0", agent.getAppVersion());
        assertEquals("en", agent.getLocale());
        assertEquals("android", agent.getOSName());
        assertEquals(Build.VERSION.RELEASE, agent.getOSVersionName());
        assertFalse(agent.getDeviceId().isEmpty());
        assertEquals(Build.MODEL, agent.getDeviceModel());
        assertEquals("google_play", agent.getMarket());
        // A delta of 0 demands an exact match.
        assertEquals(tuna.getResources().getDisplayMetrics().density, agent.getDeviceDensity(), 0f);
        assertEquals("cat.lover@gmail.com", agent.getGoogleAccount());
    }

    @Test
    public void httpParserReadsTheAddress() {
        HttpParser parser = new HttpParser();
        // Only an "ip" key yields the address; another key or a non-JSON body gives an empty
        // string.
        assertEquals("203.0.113.10", parser.parsingLocalIp("{\"ip\":\"203.0.113.10\"}"));
        assertEquals("", parser.parsingLocalIp("{\"address\":\"203.0.113.10\"}"));
        assertEquals("", parser.parsingLocalIp("<html>busy</html>"));
    }
}
