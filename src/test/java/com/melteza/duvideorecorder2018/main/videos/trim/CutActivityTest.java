/*
 * Drives the trim screen the way a user would, starting from a home list row's trim button, and
 * checks what the media shadows recorded. Clips come from TestVideos.video plus TrimMedia.make,
 * and the two TrimMedia shadows in @Config serve reading and writing. RecordingMuxer keeps the
 * track MIME types and samples each save wrote in static lists, which setUp clears. Helpers drag
 * the range bar's cursors in milliseconds and add the selection to the snippet strip. Tests then
 * save, preview or change the volume, and inspect recorded samples, setUp's collected broadcasts,
 * toasts and the output file.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import static com.melteza.duvideorecorder2018.main.videos.trim.TrimMedia.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melteza.duvideorecorder2018.R;
import com.melteza.duvideorecorder2018.main.HomeActivity;
import com.melteza.duvideorecorder2018.main.picture.PictureTestRule;
import com.melteza.duvideorecorder2018.main.videos.TestVideos;
import com.melteza.duvideorecorder2018.main.utils.StoragePaths;
import com.melteza.duvideorecorder2018.main.utils.VideoPaths;
import com.melteza.duvideorecorder2018.media.ThumbnailGrabber;
import com.melteza.duvideorecorder2018.ui.ActionDialog;
import com.melteza.duvideorecorder2018.util.thread.BackgroundExecutor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TrimMedia.TimedExtractor.class, TrimMedia.RecordingMuxer.class})
public class CutActivityTest {
    @Rule
    public PictureTestRule media = new PictureTestRule();
    private final Application app = RuntimeEnvironment.getApplication();
    // Collects one "action extra" string per broadcast from setUp's receiver; the save test
    // expects exactly two.
    private final List<String> broadcasts = Collections.synchronizedList(new ArrayList<String>());
    private File clip;
    // The home list that the last askTrim opened; the save test checks that it picks up the new
    // video.
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // 1 << 20 = 1,048,576 blocks for total, free and available, so the save's space check
        // passes; a later test lowers free to 0 to see the refusal.
        ShadowStatFs.registerStats(StoragePaths.getCurrentRoot(), 1 << 20, 1 << 20, 1 << 20);
        // RecordingMuxer's state is static, so samples, MIME types and the write delay left by an
        // earlier test are cleared.
        TrimMedia.RecordingMuxer.trackMimes.clear();
        TrimMedia.RecordingMuxer.samples.clear();
        TrimMedia.RecordingMuxer.writeMs = 0;
        // Creates the file, row and shadow metadata with a 6000 ms duration, which every bar range
        // and cursor position in these tests assumes.
        clip = TestVideos.video("", "clip.mp4", 0, 6000);
        // AMR sound: a changed volume saves it as AAC
        TrimMedia.make(clip, 6000, "audio/3gpp");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Tab changes carry key_tab and created videos carry key_video_path, so entries
                // read like "...change_home_tab 0" or "...VIDEO_CREATED /path".
                broadcasts.add(intent.getAction() + " " + intent.getExtras().get(
                        intent.hasExtra("key_tab") ? "key_tab" : "key_video_path"));
            }
        };
        IntentFilter filter = new IntentFilter("com.melteza.duvideorecorder2018.action.VIDEO_CREATED");
        filter.addAction("com.melteza.duvideorecorder2018.action.change_home_tab");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    /** Opens the trim screen from the home screen the way list rows do, and waits for the bar. */
    private CutActivity open(File video) throws Exception {
        // Two rows: the header and clip.
        return open(video, 2);
    }

    /** The same, from a home screen list of rows rows. */
    private CutActivity open(File video, int rows) throws Exception {
        // setup() runs the activity through create, start and resume before the bar is polled.
        final CutActivity cut = Robolectric.buildActivity(CutActivity.class, askTrim(video, rows)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The bar counts as ready once its maximum equals the clip's 6000 ms.
                return cut.rangeSeekBar != null && cut.rangeSeekBar.getMax() == 6000;
            }
        });
        return cut;
    }

    /** Taps the trim button of the video's row in the home screen's list of rows rows. */
    private Intent askTrim(File video, final int rows) throws Exception {
        HomeActivity home = PictureTestRule.openHome(0);
        list = (RecyclerView) home.findViewById(R.id.durec_local_video_recycle_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        });
        PictureTestRule.layout(list);
        // Starts at 1 to skip the header, and clicks trim only on the row whose shown name plus
        // ".mp4" equals the file name.
        for (int i = 1; i < rows; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (video.getName().equals(((TextView) row.findViewById(R.id.durec_video_name)).getText() + ".mp4")) {
                row.findViewById(R.id.durec_video_trim).performClick();
            }
        }
        // Robolectric records the started intent instead of launching it, so open() builds
        // CutActivity from it.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Drags the bar's cursor nearest to from over to the time to (ms). */
    private static void drag(RangeSeekBar bar, int from, int to) {
        float density = bar.getResources().getDisplayMetrics().density;
        // The timeline is taken as 12 dp in from each end, leaving width - 24 dp for 0..6000 ms.
        // At density 1 and a 1000 px bar, 3000 ms lands at 12 + 976 * 3000 / 6000 = 500 px.
        float left = 12 * density;
        float width = bar.getWidth() - 24 * density;
        touch(bar, MotionEvent.ACTION_DOWN, left + width * from / 6000);
        touch(bar, MotionEvent.ACTION_MOVE, left + width * to / 6000);
        // The up event is sent at the end point too, so the cursor is released where the move left
        // it.
        touch(bar, MotionEvent.ACTION_UP, left + width * to / 6000);
    }

    private static void touch(View view, int action, float x) {
        // y stays at 10; only x encodes the time.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Selects [start, end] on the bar and taps the strip's cut tile. */
    private static void addSnippet(CutActivity cut, int start, int end) {
        // Each drag starts from the cursor's current value, so the touch lands on the cursor meant
        // to move; the left cursor goes first.
        drag(cut.rangeSeekBar, cut.rangeSeekBar.getLeftCursorValue(), start);
        drag(cut.rangeSeekBar, cut.rangeSeekBar.getRightCursorValue(), end);
        RecyclerView strip = cut.snippetsView;
        // The strip's last item is the cut tile, one past the snippets, so its count is snippets +
        // 1.
        strip.findViewHolderForAdapterPosition(strip.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.videosnippet_cut).performClick();
        PictureTestRule.layout(strip);
    }

    private static void volume(CutActivity cut, int progress) {
        cut.findViewById(R.id.volume_btn).performClick();
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(progress);
        dialog.positiveButton.performClick();
    }

    private static List<Long> times(List<byte[]> samples) {
        List<Long> times = new ArrayList<>();
        for (byte[] sample : samples) {
            // Divided by 1000 to compare against millisecond ranges such as 3000.
            times.add(TrimMedia.timeOf(sample) / 1000);
        }
        return times;
    }

    private static List<Long> range(long from, long to) {
        List<Long> times = new ArrayList<>();
        // Half-open in 100 ms steps: range(3000, 4000) is 3000, 3100, ..., 3900, ten values, one
        // per video sample the tests expect.
        for (long t = from; t < to; t += 100) {
            times.add(t);
        }
        return times;
    }

    @Test
    public void opensVideoWithBarAndThumbnails() throws Exception {
        final CutActivity cut = open(clip);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Thumbnails load in the background; the test waits for all ten.
                return cut.rangeSeekBar.thumbnails.size() == 10;
            }
        });
        assertEquals(0, cut.rangeSeekBar.getLeftCursorValue());
        assertEquals(6000, cut.rangeSeekBar.getRightCursorValue());
        RangeSeekBarContainer bar = (RangeSeekBarContainer) cut.rangeSeekBar.getParent();
        // 6000 ms reads as "00:06.0" at the right end and "6.0s" as the selected length.
        assertEquals("00:06.0", bar.rightText.getText().toString());
        assertEquals("6.0s", bar.durationText.getText().toString());
        // Save stays off until a snippet exists.
        assertFalse(cut.findViewById(R.id.cut_save).isEnabled());
        assertEquals(View.VISIBLE, cut.findViewById(R.id.volume_btn).getVisibility());
    }

    @Test
    public void unsupportedFileShowsOpenFailureAndCloses() throws Exception {
        File other = TestVideos.video("", "vorbis.mp4", 0, 6000);
        TrimMedia.make(other, 6000, "audio/vorbis");
        // vorbis.mp4 makes the list three rows long, and its audio type is refused during setup,
        // so the activity finishes at once.
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, askTrim(other, 3)).setup().get();
        assertTrue(cut.isFinishing());
        assertEquals(app.getString(R.string.durec_cut_video_open_failure), ShadowToast.getTextOfLatestToast());

        // tracks the cutter accepts, but no MP4 boxes for the thumbnail grabber
        ShadowToast.reset();
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[100]);
        out.close();
        final CutActivity broken = Robolectric.buildActivity(CutActivity.class, askTrim(clip, 3)).setup().get();
        // Unlike the vorbis case, this failure is reported from background work, hence the wait.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return broken.isFinishing() && ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(app.getString(R.string.durec_cut_video_open_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotatedVideoGivesUprightThumbnails() throws Exception {
        File turned = new File(clip.getParent(), "turned.mp4");
        TrimMedia.make(turned, 6000, "audio/mp4a-latm", 0);
        ThumbnailGrabber grabber = new ThumbnailGrabber();
        grabber.setGrabMaxSmallWidth(360);
        grabber.setVideoPath(turned.getAbsolutePath());
        // The grabber caps the width at 360, and the rotated source comes out 360 wide by 640
        // tall.
        Bitmap frame = grabber.getThumbnailAt(2000000, true);
        assertEquals(360, frame.getWidth());
        assertEquals(640, frame.getHeight());
        grabber.releaseThumbGrabber();
    }

    @Test
    public void addsReordersAndDeletesSnippets() throws Exception {
        CutActivity cut = open(clip);
        View save = cut.findViewById(R.id.cut_save);
        addSnippet(cut, 3000, 4000);
        addSnippet(cut, 1000, 2000);
        assertEquals(2, cut.snippetsView.snippets.size());
        // Two snippets plus the cut tile make three items; get(1) is the 1000 ms snippet, so
        // snippets keep the order they were added in, not timeline order.
        assertEquals(3, cut.snippetsView.getAdapter().getItemCount());
        assertTrue(cut.snippetsView.findViewHolderForAdapterPosition(1) instanceof SnippetViewHolder);
        assertEquals(1000, (int) cut.snippetsView.snippets.get(1).first);
        assertTrue(save.isEnabled());

        // long press the first snippet and drag it behind the second
        RecyclerView strip = cut.snippetsView;
        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        View second = strip.findViewHolderForAdapterPosition(1).itemView;
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, first.getLeft() + 5, y, 0));
        // A second of idle time after ACTION_DOWN passes the long-press timeout and starts the
        // drag; the moves then step 10 px to the second item's right edge.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (int x = first.getLeft() + 5; x <= second.getRight(); x += 10) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, second.getRight(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // After the drop the two swap: 1000 ms first, 3000 ms second.
        assertEquals(1000, (int) cut.snippetsView.getSnippetsStartEndTime().get(0).first);
        assertEquals(3000, (int) cut.snippetsView.getSnippetsStartEndTime().get(1).first);

        // Laid out again so that position 0 is bound to the current first snippet before its close
        // button is clicked.
        PictureTestRule.layout(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videosnippet_close).performClick();
        assertEquals(3000, (int) cut.snippetsView.snippets.get(0).first);
        assertTrue(save.isEnabled());
        PictureTestRule.layout(strip);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videosnippet_close).performClick();
        assertEquals(0, cut.snippetsView.snippets.size());
        // With no snippets left, save and preview both turn off.
        assertFalse(save.isEnabled());
        assertFalse(cut.findViewById(R.id.cut_preview).isEnabled());
    }

    @Test
    public void snippetDeletedBeforeTheThumbnailsLoadLeavesTheNextItsOwn() throws Exception {
        final CutActivity cut = open(clip);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cut.rangeSeekBar.thumbnails.size() == 10;
            }
        });
        // every worker busy, so the snippets' thumbnail loads wait in the queue
        final CountDownLatch busy = new CountDownLatch(4);
        final CountDownLatch free = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    busy.countDown();
                    try {
                        free.await();
                    } catch (InterruptedException ignored) {
                    }
                }
            });
        }
        RecyclerView strip = cut.snippetsView;
        try {
            // busy.await confirms that all four jobs are running, so the thumbnail loads queued
            // next cannot start. free is released in finally so the executor is not left blocked
            // if an assertion fails.
            assertTrue(busy.await(10, TimeUnit.SECONDS));
            addSnippet(cut, 1000, 2000);
            addSnippet(cut, 3000, 4000);
            // The first snippet is closed while its thumbnail load still waits, so the 3000 ms
            // snippet moves to position 0.
            strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videosnippet_close).performClick();
            PictureTestRule.layout(strip);
        } finally {
            free.countDown();
        }

        final ImageView thumbnail = (ImageView) strip.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.videosnippet_image);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return thumbnail.getDrawable() != null;
            }
        });
        // assertSame: the image must be the very bitmap held for the remaining snippet's start
        // time, not the deleted one's.
        assertSame(cut.snippetsView.getThumbnail(cut.snippetsView.snippets.get(0).first),
                ((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
    }

    @Test
    public void volumeDialogPlaysSoundAtChosenGain() throws Exception {
        final CutActivity cut = open(clip);
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                // The listener and waitFor may run on different threads, so both lock played.
                synchronized (played) {
                    played.write(data, 0, data.length);
                }
            }
        });
        cut.findViewById(R.id.volume_btn).performClick();
        ActionDialog dialog = (ActionDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekbar)).setProgress(50);
        // The negative button starts a preview, and its label then reads Stop.
        dialog.negativeButton.performClick();
        assertEquals(app.getString(R.string.durec_common_stop), dialog.negativeButton.getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (played) {
                    // Waits for at least 60 samples' worth of PCM bytes before reading any of it.
                    return played.size() >= 60 * TrimMedia.SAMPLE;
                }
            }
        });
        // the first sample's PCM at half the gain
        assertEquals(TrimMedia.PCM / 2, ByteBuffer.wrap(played.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).getShort(16));

        // Confirming closes the dialog and stores progress 50 as cut.volume 0.5.
        dialog.positiveButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0.5f, cut.volume, 0f);
    }

    @Test
    public void volumePreviewPlaysSoundInTheFormatItDecodesTo() throws Exception {
        // HE-AAC v2 sound: the track says mono, its decoder gives stereo
        File aac = TestVideos.video("", "aac.mp4", 0, 6000);
        TrimMedia.make(aac, 6000, "audio/mp4a-latm");
        // The registered decoder copies input to output unchanged and, when configured, sets the
        // output format to two channels.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(TrimMedia.SAMPLE,
                TrimMedia.SAMPLE, new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        out.put(in);
                    }

                    @Override
                    public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
                        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2);
                    }
                }));
        // Three rows: header, clip and aac.
        CutActivity cut = open(aac, 3);
        final List<Integer> channels = Collections.synchronizedList(new ArrayList<Integer>());
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                channels.add(format.getChannelCount());
            }
        });
        cut.findViewById(R.id.volume_btn).performClick();
        ((ActionDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return channels.size() >= 10;
            }
        });
        // Every write seen used two channels, the decoder's count, and none used the track's.
        assertEquals(Collections.singleton(2), new HashSet<>(channels));
    }

    @Test
    public void savesSnippetsInOrderWithScaledSound() throws Exception {
        final CutActivity cut = open(clip);
        // Snippets are added 3000-4000 first, then 1000-2000, and the volume is set to 1.5.
        addSnippet(cut, 3000, 4000);
        addSnippet(cut, 1000, 2000);
        volume(cut, 150);
        cut.findViewById(R.id.cut_save).performClick();
        List<Integer> progress = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 10000;
        // Pumps the main looper one task at a time and reads the progress bar after each, until
        // the activity finishes or 10 s pass; when idle it sleeps 2 ms so background work can post
        // more.
        while (!cut.isFinishing() && System.currentTimeMillis() < deadline) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(2);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
                progress.add(cut.cuttingProgress.getProgress());
            }
        }
        assertTrue(cut.isFinishing());
        // climbs through the joined ranges to 100 once the file is saved
        progress.removeAll(Collections.singleton(0));
        assertTrue(progress.toString(), Collections.min(progress) < 50 && Collections.max(progress) == 100);

        File made = new File(cut.outputPath);
        assertEquals(VideoPaths.getVideoEditDir(), made.getParent());
        // Eight digits, an underscore, six digits, then _edited.mp4.
        assertTrue(made.getName(), made.getName().matches("\\d{8}_\\d{6}_edited\\.mp4"));
        List<Long> expected = range(3000, 4000);
        expected.addAll(range(1000, 2000));
        // Video samples follow the strip's order, 3000-3900 then 1000-1900, twenty in all.
        assertEquals(expected, times(TrimMedia.RecordingMuxer.written("video/")));
        List<byte[]> sound = TrimMedia.RecordingMuxer.written("audio/");
        // Twenty audio samples for the two one-second snippets, the first scaled by 1.5 from the
        // volume of 150.
        assertEquals(20, sound.size());
        assertEquals(TrimMedia.PCM * 3 / 2, TrimMedia.pcmOf(sound.get(0)));
        // The video track is added before the audio track.
        assertEquals(Arrays.asList("video/avc", "audio/mp4a-latm"), TrimMedia.RecordingMuxer.trackMimes);
        assertEquals(64 * 40, made.length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(made.getAbsolutePath()));
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, broadcasts.size());
        assertTrue(broadcasts.contains("com.melteza.duvideorecorder2018.action.VIDEO_CREATED " + made.getAbsolutePath()));
        assertTrue(broadcasts.contains("com.melteza.duvideorecorder2018.action.change_home_tab 0"));
        assertEquals(app.getString(R.string.durec_cut_toast_success), ShadowToast.getTextOfLatestToast());
        // the list the trim started from shows the new video first
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The home list from askTrim reloads to header, new video and clip.
                return list.getAdapter().getItemCount() == 3;
            }
        });
        PictureTestRule.layout(list);
        // The saved video takes row 1.
        assertEquals(made.getName(), ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.durec_video_name)).getText() + ".mp4");
    }

    @Test
    public void reEncodingSaveOnSlowDiskEndsWithEveryFrame() throws Exception {
        // key frames 3 s apart: a snippet from 1 s is re-encoded up to the key frame at 3 s
        File sparse = TestVideos.video("", "sparse.mp4", 0, 6000);
        TrimMedia.make(sparse, 6000, "audio/mp4a-latm", 1, 30);
        final CutActivity cut = open(sparse, 3);
        addSnippet(cut, 1000, 5000);
        // the muxer takes the encoder's output slowly, so its input buffers run out
        TrimMedia.RecordingMuxer.writeMs = 20;
        cut.findViewById(R.id.cut_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cut.isFinishing();
            }
        });
        // the frame at the start itself is the decoder's first, which the cut leaves out
        assertEquals(range(1100, 5000), times(TrimMedia.RecordingMuxer.written("video/")));
    }

    @Test
    @Config(shadows = TrimMedia.SlowEndCodec.class)
    public void twoReEncodedSnippetsSaveWithEveryFrame() throws Exception {
        // key frames at 0 and 3 s: both snippets start and end between them, so both are re-encoded
        File sparse = TestVideos.video("", "sparse.mp4", 0, 6000);
        TrimMedia.make(sparse, 6000, "audio/mp4a-latm", 1, 30);
        final CutActivity cut = open(sparse, 3);
        addSnippet(cut, 4000, 5000);
        addSnippet(cut, 1000, 2000);
        cut.findViewById(R.id.cut_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cut.isFinishing();
            }
        });
        // Each snippet loses its first frame as above: 4100-4900 then 1100-1900, nine each, in
        // strip order.
        List<Long> expected = range(4100, 5000);
        expected.addAll(range(1100, 2000));
        assertEquals(expected, times(TrimMedia.RecordingMuxer.written("video/")));
    }

    @Test
    public void emptySelectionOrCancelLeavesNoFileAndNoSpaceRefuses() throws Exception {
        final CutActivity cut = open(clip);
        // both cursors at one point: the save fails and leaves no empty file
        addSnippet(cut, 2000, 2000);
        cut.findViewById(R.id.cut_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getString(R.string.durec_cut_toast_failure).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(new File(cut.outputPath).exists());

        addSnippet(cut, 0, 6000);
        // Holds the muxer so that the save stays in progress; the wait below confirms writing has
        // begun before the cancel.
        TrimMedia.RecordingMuxer.blocked = true;
        cut.findViewById(R.id.cut_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TrimMedia.RecordingMuxer.samples.isEmpty();
            }
        });
        // The progress container shows while saving.
        assertEquals(View.VISIBLE, cut.shareCuttingContainer.getVisibility());
        cut.findViewById(R.id.share_cutting_cancel).performClick();
        // Released after the cancel so the held save can run on and end.
        TrimMedia.RecordingMuxer.blocked = false;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cut.shareCuttingContainer.getVisibility() == View.GONE;
            }
        });
        assertFalse(new File(cut.outputPath).exists());
        // Cancelling keeps the trim screen open.
        assertFalse(cut.isFinishing());

        // 100 blocks with none free or available: the save is refused up front, so the progress
        // container never shows.
        ShadowStatFs.registerStats(StoragePaths.getCurrentRoot(), 100, 0, 0);
        cut.findViewById(R.id.cut_save).performClick();
        assertEquals(View.GONE, cut.shareCuttingContainer.getVisibility());
        assertEquals(app.getString(R.string.durec_cut_video_no_space), ShadowToast.getTextOfLatestToast());

        // Back brings up the save query, and its negative button finishes the activity.
        cut.onBackPressed();
        ActionDialog query = (ActionDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.durec_cut_save_query),
                ((TextView) query.findViewById(R.id.emoji_message)).getText().toString());
        query.negativeButton.performClick();
        assertTrue(cut.isFinishing());
    }

    @Test
    public void previewPlaysSnippetsBackToBackAndItsSaveClosesTrim() throws Exception {
        CutActivity cut = open(clip);
        addSnippet(cut, 3000, 4000);
        addSnippet(cut, 1000, 2000);
        cut.findViewById(R.id.cut_preview).performClick();
        // Preview starts for a result; Robolectric only records it, so PreviewActivity is built
        // from that intent.
        Intent intent = shadowOf(cut).getNextStartedActivityForResult().intent;
        final PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = preview.player.player;
        assertTrue(player.isPlaying());
        // Playback begins in the first strip snippet, 3000-4000 ms; 1100 ms later it is inside the
        // second, 1000-2000 ms.
        assertTrue(player.getCurrentPosition() >= 3000 && player.getCurrentPosition() < 4000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertTrue(player.getCurrentPosition() >= 1000 && player.getCurrentPosition() < 2000);

        preview.findViewById(R.id.preview_save).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return preview.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The result is handed back by hand, and RESULT_OK makes the trim screen finish too.
        shadowOf(cut).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(cut.isFinishing());
        assertTrue(new File(preview.outputPath).exists());
    }
}
