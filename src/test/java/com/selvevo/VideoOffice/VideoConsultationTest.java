/*
 * Runs whole video consultations under Robolectric with native graphics. The patient's activity is
 * started through VideoUtil.startVideo against a local conference server and a local API server,
 * whose urls are passed in through system properties. A second client can sit in the room as the
 * doctor to receive what the patient sends. The tests cover joining, the server-chosen view, chat,
 * the whiteboard, headset audio, the controls, file transfer and the three ways a session ends.
 * Socket threads do the work in the background, so until polls a condition while running the main
 * looper, and stop ends the session the app's way before destroying the activity.
 */
package com.selvevo.VideoOffice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinodex.meirong.R;
import com.ixnezo.project.util.VideoUtil;
import com.selvevo.VideoOffice.Whiteboard.WBGlobal;
import com.selvevo.stub.ConferenceServer;
import com.selvevo.stub.Peer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

/** The video consultation jobs, from VideoUtil.startVideo as the app starts it, against the conference stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's mode, the one with real pixels
public class VideoConsultationTest {
    static final String ROOM = "77";
    ConferenceServer server;
    com.ixnezo.stub.ApiServer api; // answers the consultation-state call the exit and notice dialogs make
    Peer doctor;
    /**
     * Set only by join; stop treats a non-null controller as the sign that a session was opened
     * and must be ended.
     */
    ActivityController<VOMainActivity> controller;
    VOMainActivity activity;

    @Before
    public void start() throws Exception {
        // Each server is started on port 0, and its actual url is then set as the property the app
        // reads, before any activity exists.
        server = ConferenceServer.start(0);
        System.setProperty("meirong.vcis.url", server.vcisUrl());
        System.setProperty("meirong.media.url", server.mediaUrl());
        api = com.ixnezo.stub.ApiServer.start(0);
        System.setProperty("meirong.api.host", api.getBaseUrl());
    }

    @After
    public void stop() throws Exception {
        if (controller != null) { // the session ends as the app ends it, so no socket thread outlives the test
            // A finishing activity has already left the room, so disconnect is called only when it
            // has not. Idling the looper then lets the queued disconnect work run before the
            // activity is destroyed.
            if (!activity.isFinishing()) VOMainActivity.g_pVOControl.disconnectServer();
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop().destroy();
        }
        // The doctor's client is closed before the server stops.
        if (doctor != null) doctor.close();
        server.stop();
        api.stop();
    }

    /** The patient opens the consultation; the doctor (a second client) is already in the room when withDoctor. */
    void join(boolean withDoctor) throws Exception {
        // The doctor connects before the patient's activity is built, so the patient joins an
        // occupied room.
        if (withDoctor) doctor = new Peer(server.port(), ROOM, "Dr Wang", "3");
        Application app = RuntimeEnvironment.getApplication();
        for (int id = 0; id < 2; id++) { // a back and a front camera, their sensors mounted turned as in phones
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(id, info);
        }
        // Granting these up front lets the activity's permission checks pass without a prompt.
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        android.app.Activity list = Robolectric.setupActivity(android.app.Activity.class); // the consultation list the app starts it from
        // The app's own entry point builds the intent. It is captured from a plain activity and
        // used to build the consultation activity, so the extras are exactly the ones the app
        // passes.
        VideoUtil.startVideo(list, "12", "Lily", ROOM, null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        controller = Robolectric.buildActivity(VOMainActivity.class, intent).setup();
        activity = controller.get();
        // Joining counts as done only when the server lists the patient in the room and the static
        // init flag is also set.
        until("joined", () -> server.participants(ROOM).contains("Lily") && Global.g_bVOInitialized);
    }

    void until(String what, BooleanSupplier done) throws InterruptedException {
        // Waits up to 20 s of real time. Each pass runs 50 ms of main-looper time so posted UI
        // work and timers move, then sleeps 10 ms of real time so the socket threads can deliver;
        // a condition that never holds fails with the given label.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting: " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static List<String> texts(View v) {
        List<String> l = new ArrayList<>();
        // Collects the text of every shown TextView, depth first, so hidden labels do not count as
        // being on screen.
        if (v instanceof TextView && v.isShown()) l.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return l;
    }

    List<String> screen() { return texts(activity.getWindow().getDecorView()); }

    /** What the platform does when the window shows: each camera preview surface is created and sized. */
    static void surfacesShown(View v) {
        if (v instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder();
            // The callbacks are called by hand, as the platform would call them when the window
            // shows, each with a 320 by 240 size. The callback list is copied first, so callbacks
            // that change it do not disturb the loop.
            for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                cb.surfaceCreated(holder);
                cb.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, 320, 240);
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) surfacesShown(((ViewGroup) v).getChildAt(i));
    }

    /** The camera gives frames, left half red and right half blue, until the doctor's last picture has seen(top, bottom) at its left edge. */
    void cameraReachesDoctor(String what, BiPredicate<Integer, Integer> seen) throws InterruptedException {
        // The camera is read from a private field of the capture object, so the preview callback
        // registered on it can be fed frames directly.
        android.hardware.Camera cam = ReflectionHelpers.getField(Global.g_pCameraCapture, "m_Camera");
        android.hardware.Camera.Size s = cam.getParameters().getPreviewSize();
        byte[] frame = new byte[s.width * s.height * 3 / 2]; // NV21: the Y plane, then a VU pair for each 2x2 block
        // The frame is built once. Each byte's column is found in the Y plane or in the VU plane,
        // whose rows are the same width, and the left and right halves of the columns get
        // different values. In the chroma plane, even offsets are V and odd ones are U, as NV21
        // orders them.
        for (int i = 0, y = s.width * s.height; i < frame.length; i++) {
            boolean left = (i < y ? i : i - y) % s.width < s.width / 2;
            frame[i] = (byte) (i < y ? (left ? 81 : 41) : (i - y) % 2 == 0 ? (left ? 240 : 110) : (left ? 90 : 240));
        }
        until(what, () -> {
            // The same frame is fed on every pass, so the condition is checked against fresh
            // pictures until the doctor has one or the time runs out.
            shadowOf(cam).invokePreviewCallback(frame);
            if (doctor.video.isEmpty()) return false;
            byte[] p = doctor.video.get(doctor.video.size() - 1); // the frame is RGB565, at a quarter of the size the header gives
            // Width and height are little-endian 16-bit fields at offsets 10 and 12; for example,
            // 320 by 240 there gives an 80 by 60 picture. Pixels start at offset 18 and take 2
            // bytes each, so the bottom-left pixel sits at 18 + 59 * 80 * 2 = 9458.
            int w = ConferenceServer.le(p, 10, 2) / 4, h = ConferenceServer.le(p, 12, 2) / 4;
            return seen.test(ConferenceServer.le(p, 18, 2), ConferenceServer.le(p, 18 + (h - 1) * w * 2, 2));
        });
    }

    /**
     * In RGB565 the top 5 bits are red and the low 5 bits are blue, each from 0 to 31. Red needs
     * red above 24 and blue below 8, blue the reverse, and green is not checked.
     */
    static boolean red(int rgb565) { return rgb565 >> 11 > 24 && (rgb565 & 31) < 8; }

    static boolean blue(int rgb565) { return (rgb565 & 31) > 24 && rgb565 >> 11 < 8; }

    void click(int id) { activity.findViewById(id).performClick(); }

    String sent(String prefix) {
        // Returns the first command the server received that starts with prefix, or null if there
        // is none.
        for (String c : server.received) if (c.startsWith(prefix)) return c;
        return null;
    }

    @Test
    public void joinShowsOwnAndDoctorTilesWithNames() throws Exception {
        join(true);
        until("tiles", () -> screen().contains("Lily") && screen().contains("Dr Wang"));
        // The video view must be the one shown after joining, and the server must have received a
        // CER command that holds the room id as a whole backspace-delimited field.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof VideoConfFragment);
        assertTrue(sent("CER").contains("\b" + ROOM + "\b"));
    }

    @Test
    public void withoutSwsNoViewIsShownUntilTheServerChoosesOne() throws Exception {
        // With the view announcement turned off, no view fragment is added even after 2 s of
        // looper time. Setting the view afterwards must add the video fragment.
        server.announceView = false;
        join(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(activity.getFragmentManager().findFragmentById(R.id.frame_container));
        server.setView(ROOM, "VIDEOMIN");
        until("video view", () -> activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof VideoConfFragment);
    }

    /** Joins with the doctor in the room and opens the chat from the menu. */
    Dialog openChat() throws Exception {
        join(true);
        // The chat button may not exist right after joining, so the test waits for it before
        // clicking.
        until("menu", () -> activity.findViewById(R.id.btn_chatting) != null);
        click(R.id.btn_chatting);
        // The chat opens as a dialog, which is taken as the latest dialog Robolectric has seen.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void chatIsSentAndReceived() throws Exception {
        Dialog chat = openChat();
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("I have a question");
        chat.findViewById(R.id.btn_chat_send).performClick();
        // The doctor waits up to 5 s for an STU command. Field 7 of that command carries the
        // message in base64.
        String stu = Peer.await(doctor.commands, "STU", 5000);
        assertEquals("I have a question", ConferenceServer.unb64(stu.split("\b")[7]));
        doctor.chat("Please go ahead");
        until("both lines in the chat", () -> texts(chat.getWindow().getDecorView()).containsAll(List.of("I have a question", "Please go ahead")));
    }

    @Test
    public void chatSplitOverTwoReadsIsShown() throws Exception {
        Dialog chat = openChat();
        // The server sends the doctor's STU line to the patient in two parts with a pause between,
        // so the client must join the halves before it parses them.
        server.sendInTwo(ROOM, "Lily", ConferenceServer.join("STU", 1, doctor.handle, ConferenceServer.b64("Dr Wang"), "000000", 0, 0,
                ConferenceServer.b64("Sent in two parts")), 300);
        until("the line in the chat", () -> texts(chat.getWindow().getDecorView()).contains("Sent in two parts"));
    }

    @Test
    public void whiteboardDrawEraseSlides() throws Exception {
        join(true);
        // The doctor opens the board and the server switches the room to the document view. The
        // fragment, the draw view, the draw flag and a first page must all be ready before
        // drawing.
        doctor.openBoard();
        server.setView(ROOM, "DOCMIN");
        until("whiteboard", () -> activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof WhiteboardFragment
                && WBGlobal.g_DrawView != null && WBGlobal.g_bDrawOk && WBGlobal.g_nPageID > 0);
        View board = WBGlobal.g_DrawView;
        long t = SystemClock.uptimeMillis();
        // A four-point stroke, made of a down, two moves and an up 20 ms apart, must reach the
        // doctor as a line command.
        float[][] stroke = {{40, 40}, {60, 50}, {90, 70}, {120, 90}};
        for (int i = 0; i < stroke.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == stroke.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, stroke[i][0], stroke[i][1], 0));
        }
        assertNotNull("the doctor sees the line", Peer.await(doctor.board, "WLT", 5000));
        // Erase all must reach the doctor as an init command for the board.
        click(R.id.btn_erase_all);
        assertNotNull("the doctor's board is erased", Peer.await(doctor.board, "WINIT", 5000));

        // insert a slide picture from the gallery: a second page, shown to everyone
        File jpeg = File.createTempFile("slide", ".jpg");
        // A green 200 by 150 JPEG is written to a temp file and then handed back as the picked
        // image, as the gallery would.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(200, 150, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.eraseColor(android.graphics.Color.GREEN);
        bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        Files.write(jpeg.toPath(), out.toByteArray());
        click(R.id.btn_picture_upload);
        // The upload button starts a pick for result, and the result is delivered by hand with the
        // file's uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(jpeg)));
        // The page id from before the upload is kept, so the new slide page can be recognized by
        // its different id.
        String firstPage = WBGlobal.g_PageID;
        until("slide page shown", () -> !WBGlobal.g_PageID.equals(firstPage) && WBGlobal.g_bJpegOk);
        // The pixel at the centre of the shown image must be green: low red, high green and low
        // blue.
        int px = WBGlobal.g_ImageBitmap.getPixel(100, 75);
        assertTrue("the slide's own picture shows", (px >> 16 & 0xFF) < 0x30 && (px >> 8 & 0xFF) > 0xD0 && (px & 0xFF) < 0x30);
        String slidePage = WBGlobal.g_PageID;
        // The doctor is told of the new page with an MDPI command.
        assertTrue(Peer.await(doctor.board, "MDPI", 5000) != null);

        click(R.id.wb_btn_prev);
        // the page id is set before the page index that the next button reads
        until("previous slide", () -> WBGlobal.g_PageID.equals(firstPage) && WBGlobal.g_nCurrPageIndex == 0);
        // Next must return to the slide page, and its image must load again.
        click(R.id.wb_btn_next);
        until("next slide", () -> WBGlobal.g_PageID.equals(slidePage) && WBGlobal.g_bJpegOk);
    }

    @Test
    public void headsetConnectedBeforeJoinKeepsTheSound() throws Exception {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        // A bonded device and a connected headset profile are set up, together with a sticky
        // broadcast left over from earlier that says SCO is down. After joining, SCO must be on
        // regardless of that earlier state.
        shadowOf(bt).setBondedDevices(java.util.Collections.singleton(bt.getRemoteDevice("00:11:22:33:44:55")));
        shadowOf(bt).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED)); // from before the headset
        join(true);
        assertTrue(((AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE)).isBluetoothScoOn());
    }

    @Test
    public void micSpeakerCameraAndVolumeControls() throws Exception {
        join(true);
        doctor.openVideo();
        until("menu", () -> activity.findViewById(R.id.btn_mic) != null);
        // The starting mute flags are read rather than assumed, so each click is checked as a flip
        // of its flag.
        boolean mic = Global.g_bAudioInputMute, speaker = Global.g_bAudioOutputMute;
        click(R.id.btn_mic);
        click(R.id.btn_speaker);
        assertEquals(!mic, Global.g_bAudioInputMute);
        assertEquals(!speaker, Global.g_bAudioOutputMute);

        // The preview view must be attached before surfacesShown runs, because that walk starts
        // from the window's decor view.
        until("own video in its tile", () -> Global.g_pCameraCapture.GetPreviewView().isAttachedToWindow());
        surfacesShown(activity.getWindow().getDecorView());
        until("camera started", () -> Global.g_pCameraCapture.IsSurfaceCreated());
        // the front sensor is at 270: turned upright, the frame's left half is at the bottom
        cameraReachesDoctor("the doctor sees the front camera's picture upright", (top, bottom) -> blue(top) && red(bottom));
        // The back sensor is mounted at 90 in join, the other way from the front one, so the same
        // frame turned upright puts its left half on top.
        int facing = VOMainActivity.g_pVOControl.getCameraFacing();
        click(R.id.btn_camera);
        until("camera flipped", () -> VOMainActivity.g_pVOControl.getCameraFacing() != facing);
        cameraReachesDoctor("the doctor sees the back camera's picture upright", (top, bottom) -> red(top) && blue(bottom));

        AudioManager am = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        int stream = VOMainActivity.g_pVOControl.getVolumeControlStream();
        // The volume keys act on the control's stream, one step per press: starting from 3, one up
        // gives 4 and then two downs give 2.
        am.setStreamVolume(stream, 3, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(4, am.getStreamVolume(stream));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, am.getStreamVolume(stream));
    }

    @Test
    public void fileUploadAndDownloadThroughTheControl() throws Exception {
        join(true);
        File report = new File(activity.getCacheDir(), "report.txt");
        // The 19-byte line repeated 100 times gives 1900 bytes.
        byte[] data = "blood test: normal\n".repeat(100).getBytes();
        Files.write(report.toPath(), data);
        // fileUpload returns 0 once the transfer has started. The result shows on the server,
        // which must hold the same bytes, and the doctor is told with an SFUI command.
        assertEquals(0, VOMainActivity.g_pVOControl.fileUpload(report.getPath()));
        until("uploaded", () -> server.file(ROOM, "report.txt") != null);
        assertArrayEquals(data, server.file(ROOM, "report.txt"));
        assertNotNull("the doctor is told of the file", Peer.await(doctor.commands, "SFUI", 5000));
        // The downloads wait until the upload thread reports that it is idle.
        until("upload task ended", () -> !Global.g_pSocketFSThread.IsOnUploading());

        List<Integer> results = new ArrayList<>();
        // Only download results matter here: each finished download adds its error code to
        // results.
        VOMainActivity.g_pVOControl.setFileListener(new VideoOfficeFileListener() {
            public void onFileListUpdated(ArrayList<String> files) { }
            public void onFileUploading(String name, long done, long total) { }
            public void onFileUploaded(String name, int error) { }
            public void onFileDownloading(String name, long done, long total) { }
            public void onFileDownloaded(String name, int error) { results.add(error); }
        });
        File copy = new File(activity.getCacheDir(), "down/report-copy.txt");
        // The target folder is created before the download is started.
        copy.getParentFile().mkdirs();
        assertEquals(0, VOMainActivity.g_pVOControl.fileDownload("report.txt", copy.getPath()));
        until("downloaded", () -> results.size() == 1);
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));

        server.fileBytesSent = 100; // the link breaks after 100 bytes: the short file is reported failed
        assertEquals(0, VOMainActivity.g_pVOControl.fileDownload("report.txt", new File(copy.getParent(), "cut.txt").getPath()));
        until("download ended", () -> results.size() == 2);
        // Results arrive in order: 0 for the full copy, then 9 for the cut one.
        assertEquals(Arrays.asList(0, 9), results);
    }

    @Test
    public void leaveWithTheExitDialogSendsCoa() throws Exception {
        join(true);
        // Back opens the exit dialog. Confirming it must send COA and finish the activity, and the
        // server must tell the doctor with SOU.
        activity.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until("COA", () -> sent("COA") != null && activity.isFinishing());
        assertNotNull("the doctor sees the patient leave", Peer.await(doctor.commands, "SOU", 5000));
    }

    @Test
    public void serverForcedCloseShowsNoticeAndEnds() throws Exception {
        join(false);
        // The server drops the patient. A notice with the forced-close message must appear, and
        // the activity must then finish on its own.
        server.kick(ROOM, "Lily");
        until("notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.msg_quit_force_close_by_captain)));
        until("activity ends", activity::isFinishing);
    }

    @Test
    public void secondAutoClosingNoticeClosesAndEnds() throws Exception {
        join(false);
        activity.showNoticeDialog("a", "first", false, 300);
        activity.showNoticeDialog("b", "second", true, 600); // the first notice's timer must not cancel this one's
        until("second notice closed, activity ends", activity::isFinishing);
    }
}
