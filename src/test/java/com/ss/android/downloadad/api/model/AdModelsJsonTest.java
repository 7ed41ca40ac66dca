/*
 * Saves ad download records and compliance configs to JSON and reads them back. It checks that a
 * second save matches the first and that the rebuilt objects carry every value set. AdDownloadInfo
 * is built from a model, an event config, a controller and a download id, then goes through
 * toJsonObject and parseFromJson. Its create methods turn the restored record back into the three
 * builder objects. ComplianceConfig goes through the static toJson and fromJson pair, with a
 * nested AppInfo that holds one PermissionItem, and a PermissionInfo.
 */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.compliance.ComplianceConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Ad download info and compliance config saved as JSON and read back (keys compared unread). */
@RunWith(RobolectricTestRunner.class)
public class AdModelsJsonTest {

    @Test
    public void adDownloadInfoRoundTripRebuildsModelConfigAndController() throws Exception {
        // Every builder field gets its own value, so a key that is swapped or dropped on either
        // side of the round trip shows up in the list compare further down. The deep link's third
        // argument stays null.
        AdDownloadModel model = new AdDownloadModel.Builder().setAdId(4242L).setExtraValue(7L)
                .setLogExtra("{\"req\":\"r1\"}").setPackageName("com.example.game").setExtra(new JSONObject().put("k", 1))
                .setIsAd(true).setVersionCode(31).setVersionName("3.1").setDownloadUrl("https://example.com/g.apk")
                .setModelType(2).setMimeType("application/vnd.android.package-archive").setAppName("Game")
                .setAppIcon("https://example.com/i.png").setTaskKey("task-1")
                .setDeepLink(new DeepLink("game://open", "https://example.com/web", null)).build();
        AdDownloadEventConfig events = new AdDownloadEventConfig.Builder().setClickButtonTag("tag").setRefer("feed")
                .setIsEnableV3Event(true).build();
        AdDownloadController controller = new AdDownloadController.Builder().setIsEnableBackDialog(true).setLinkMode(1)
                .setDownloadMode(2).setEnableShowComplianceDialog(false).setEnableAH(false).setEnableAM(true).build();
        // 55 is the download id, read back later through getDownloadId. The setters that follow
        // fill the record's own state, which the builders do not hold.
        AdDownloadInfo info = new AdDownloadInfo(model, events, controller, 55);
        info.setInstallStatus(3);
        info.setNotifyTime(111L);
        info.setUpdateTime(222L);
        info.setClickCount(4);
        info.setFunnelType(3);
        // firstShowFlag is a field with set and get, written directly, because no setter is used
        // for it.
        info.firstShowFlag.set(true);
        info.setDownloadPath("/sdcard/Download");
        info.setFilePath("/sdcard/Download/g.apk");

        JSONObject saved = info.toJsonObject();
        AdDownloadInfo restored = AdDownloadInfo.parseFromJson(saved);
        // Every key read back equals the key written: the second save is the same object.
        assertTrue(saved.toString().equals(restored.toJsonObject().toString()));
        // The key count pins the saved layout. A key added to or dropped from toJsonObject changes
        // the 50 and fails here, even when the round trip still matches.
        assertEquals(50, saved.length());

        assertEquals(4242L, restored.getAdId());
        assertEquals(55, restored.getDownloadId());
        assertEquals(3, restored.getInstallStatus());
        assertEquals(111L, restored.getNotifyTime());
        assertEquals(4, restored.getClickCount());
        assertEquals(3, restored.getFunnelType());
        assertTrue(restored.firstShowFlag.get());
        // The extra object comes back as JSON, so the nested "k" is read as an int: 1.
        assertEquals(1, restored.getExtraJson().getInt("k"));

        // createDownloadModel builds a fresh model from the restored record. The expected list
        // follows the builder calls above in order: getId gives the ad id 4242, and getName gives
        // the app name "Game".
        AdDownloadModel rebuilt = restored.createDownloadModel();
        assertEquals(Arrays.asList(4242L, 7L, "{\"req\":\"r1\"}", "com.example.game", 31, "3.1", "https://example.com/g.apk",
                        2, "application/vnd.android.package-archive", "Game", "https://example.com/i.png", "task-1",
                        "game://open", "https://example.com/web"),
                Arrays.asList(rebuilt.getId(), rebuilt.getExtraValue(), rebuilt.getLogExtra(), rebuilt.getPackageName(),
                        rebuilt.getVersionCode(), rebuilt.getVersionName(), rebuilt.getDownloadUrl(), rebuilt.getModelType(),
                        rebuilt.getMimeType(), rebuilt.getName(), rebuilt.getAppIcon(), rebuilt.getTaskKey(),
                        rebuilt.getDeepLink().getOpenUrl(), rebuilt.getDeepLink().getWebUrl()));
        AdDownloadEventConfig eventConfig = restored.createEventConfig();
        // Only the three event fields that were set are compared. Any others stay at builder
        // defaults on both sides.
        assertEquals(Arrays.asList("tag", "feed", true),
                Arrays.asList(eventConfig.getClickButtonTag(), eventConfig.getRefer(), eventConfig.isEnableV3Event()));
        AdDownloadController rebuiltController = restored.createDownloadController();
        // The expected values follow the controller builder order: back dialog on, link mode 1,
        // download mode 2, compliance dialog off, AH off and AM on.
        assertEquals(Arrays.asList(true, 1, 2, false, false, true),
                Arrays.asList(rebuiltController.isEnableBackDialog(), rebuiltController.getLinkMode(),
                        rebuiltController.getDownloadMode(), rebuiltController.enableShowComplianceDialog(),
                        rebuiltController.enableAH(), rebuiltController.enableAM()));

        // Absent keys keep the documented defaults; a null object gives null.
        AdDownloadInfo empty = AdDownloadInfo.parseFromJson(new JSONObject());
        // An empty object still gives isAd true, mode type 1, funnel type 1 and new activity
        // enabled. So parsing puts these defaults in place of the zero or false an unset field
        // would hold.
        assertTrue(empty.isAd());
        assertEquals(1, empty.getModeType());
        assertEquals(1, empty.getFunnelType());
        assertTrue(empty.isEnableNewActivity());
        // A null object gives null rather than an exception.
        assertNull(AdDownloadInfo.parseFromJson(null));
    }

    @Test
    public void complianceConfigRoundTrip() {
        // Each setter gets a different value, so if fromJson read one key into the wrong field,
        // the second toJson output would differ.
        ComplianceConfig config = new ComplianceConfig();
        config.setAllowed(true);
        config.setScene(2);
        config.setPosition(3);
        config.setMaxCount(5);
        config.setRetryCount(1);
        config.setPageSize(20);
        config.setExpireTime(1700000000000L);
        config.setDesc("desc");
        config.setAppName("Game");
        config.setDownloadUrl("https://example.com/g.apk");
        config.setPrivacyUrl("https://example.com/privacy");
        config.setPermissionUrl("https://example.com/perm");
        config.setPolicyUrl("https://example.com/policy");
        ComplianceConfig.AppInfo app = new ComplianceConfig.AppInfo();
        app.setAppName("Game");
        app.setAppVersion("3.1");
        app.setPublisher("Example Ltd");
        app.setDeveloper("Example Studio");
        app.setUpdateTime(1690000000000L);
        app.setSizeBytes(52428800L);
        app.setPrivacyUrl("https://example.com/p");
        app.setAppUrl("https://example.com/app");
        app.setPermissionDesc("camera");
        app.setPermissionUrl("https://example.com/pp");
        app.setFunctionDesc("plays");
        ComplianceConfig.AppInfo.PermissionItem item = new ComplianceConfig.AppInfo.PermissionItem();
        item.setName("CAMERA");
        item.setValue("takes photos");
        // One permission item is enough to check that the list is written and then rebuilt as a
        // list.
        app.setItems(Arrays.asList(item));
        config.setAppInfo(app);
        ComplianceConfig.PermissionInfo permissions = new ComplianceConfig.PermissionInfo();
        permissions.setType(2);
        permissions.setContent("list");
        config.setPermissionInfo(permissions);

        String saved = ComplianceConfig.toJson(config);
        ComplianceConfig restored = ComplianceConfig.fromJson(saved);
        // The string compare covers the nested AppInfo, its items and PermissionInfo, as well as
        // the top-level fields.
        assertTrue(saved.equals(ComplianceConfig.toJson(restored)));
        // The developer is written where it is read, so it survives the round trip.
        assertTrue(saved.contains("\"Example Studio\""));
        // Spot checks on two restored getters confirm that values landed in the right fields, not
        // just that the text came out the same.
        assertEquals(5, restored.getMaxCount());
        assertEquals("https://example.com/policy", restored.getPolicyUrl());

        // Input that is not JSON is reported and leaves an empty config.
        ComplianceConfig broken = ComplianceConfig.fromJson("not json");
        // The parse failure still returns an object, not null. Its int field stays 0 and its
        // string null, so nothing was taken from the bad input.
        assertEquals(0, broken.getMaxCount());
        assertNull(broken.getPolicyUrl());
    }
}
