/*
 * Builds fake recordings for the trim tests. make writes a small MP4 box tree to the file and
 * registers the same path with Robolectric's extractor, metadata retriever, media player and codec
 * list, so file readers and media readers see one video of durationMs. The sample bytes built by
 * samples are what TimedExtractor serves and seeks through, and timeOf and pcmOf read them back
 * from what RecordingMuxer kept. SlowEndCodec and RecordingMuxer slow or hold the pipeline so a
 * test can catch a cut under way, and waitFor idles the main looper until background work is done.
 */
package com.melteza.duvideorecorder2018.main.videos.trim;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import static org.robolectric.Shadows.shadowOf;

/**
 * A video made for the trim tests: an MP4 box skeleton on disk (what VideoInfoLoader reads) and,
 * for the media shadows, its tracks: one sample each 100 ms, a video key frame each second (or
 * each keyEvery samples). Each sample of SAMPLE bytes starts with its time (long, us) and sync
 * flag; audio samples carry 16-bit PCM of value PCM after byte 16.
 */
final class TrimMedia {
    static final int SAMPLE = 64;
    /**
     * Spacing of samples in microseconds; mp4 turns it into 100 ticks of its 1000-per-second
     * timescale.
     */
    static final int FRAME_US = 100000;
    static final short PCM = 1000;

    /**
     * Unrotated video with a key frame each 10 samples, which is one each second at FRAME_US.
     */
    static void make(File file, int durationMs, String audioMime) throws IOException {
        make(file, durationMs, audioMime, 1);
    }

    /** cos 1 plays the video as stored, cos 0 turned by 90 degrees (tkhd matrix). */
    static void make(File file, int durationMs, String audioMime, int cos) throws IOException {
        make(file, durationMs, audioMime, cos, 10);
    }

    /** A video key frame each keyEvery samples. */
    static void make(File file, int durationMs, String audioMime, int cos, int keyEvery) throws IOException {
        // Truncating sample count: 2500 ms gives 2500000 / 100000 = 25 samples per track, and 2550
        // ms gives 25 too, so the tracks can end short of the reported duration.
        int frames = durationMs * 1000 / FRAME_US;
        FileOutputStream out = new FileOutputStream(file);
        // Same frame count and key spacing as the shadow tracks below, so the box tree and the
        // extractor agree on which frames are sync.
        out.write(mp4(640, 360, frames, cos, keyEvery));
        out.close();
        String path = file.getAbsolutePath();
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        // The max input size equals SAMPLE, so a buffer sized from the format exactly fits the
        // SAMPLE bytes readSampleData writes.
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLE);
        video.setInteger(MediaFormat.KEY_FRAME_RATE, 10);
        // Tracks are keyed by a data source of the absolute path, so the code under test finds
        // these samples only when it opens that path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, samples(frames, false, keyEvery));
        MediaFormat audio = MediaFormat.createAudioFormat(audioMime, 44100, 1);
        audio.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLE);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), audio, samples(frames, true, keyEvery));
        // Metadata is keyed by path: the duration as a decimal string of milliseconds, and 640 and
        // 360 as given to the track formats.
        ShadowMediaMetadataRetriever.addMetadata(path, 9, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, 20, "2000000");
        ShadowMediaMetadataRetriever.addMetadata(path, 18, "640");
        ShadowMediaMetadataRetriever.addMetadata(path, 19, "360");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // the device's AVC encoder, taking YUV in byte buffers
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 360))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
    }

    private static byte[] samples(int frames, boolean audio, int keyEvery) {
        // Slots start zero-filled, so video bytes after the flag and audio bytes 9 to 15 stay 0.
        ByteBuffer data = ByteBuffer.allocate(frames * SAMPLE).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            data.position(i * SAMPLE);
            // Time in big-endian, the order timeOf and getSampleTime read by default; sample 3
            // holds 300000.
            data.order(ByteOrder.BIG_ENDIAN).putLong((long) i * FRAME_US);
            // Flag byte at offset 8; 1 is MediaExtractor's sync flag, which getSampleFlags returns
            // as is. With keyEvery 10, video samples 0, 10 and 20 are sync, while every audio
            // sample is.
            data.put((byte) (audio || i % keyEvery == 0 ? 1 : 0));
            data.order(ByteOrder.LITTLE_ENDIAN).position(i * SAMPLE + 16);
            // Fills (64 - 16) / 2 = 24 shorts per audio sample and stops at the slot's end, never
            // running into the next sample.
            while (audio && data.position() < (i + 1) * SAMPLE) {
                data.putShort(PCM);
            }
        }
        return data.array();
    }

    /**
     * Reads the big-endian time from the start of a sample kept by RecordingMuxer, showing which
     * samples a cut kept.
     */
    static long timeOf(byte[] sample) {
        return ByteBuffer.wrap(sample).getLong();
    }

    static short pcmOf(byte[] sample) {
        return ByteBuffer.wrap(sample).order(ByteOrder.LITTLE_ENDIAN).getShort(16);
    }

    private static byte[] mp4(int width, int height, int frames, int cos, int keyEvery) throws IOException {
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(tkhd);
        // Version 0 and flags 3 in one int, then 36 zero bytes for the times, track id, duration,
        // layer, group and volume of a version-0 tkhd.
        t.writeInt(3);
        t.write(new byte[36]);
        // 16.16 fixed point except the last entry, which is 2.30: cos 1 gives a, b, c, d = 65536,
        // 0, 0, 65536 (identity), cos 0 gives 0, 65536, -65536, 0.
        int[] matrix = {cos << 16, (1 - cos) << 16, 0, (cos - 1) << 16, cos << 16, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            t.writeInt(m);
        }
        // Width and height in 16.16 fixed point: 640 becomes 640 << 16.
        t.writeInt(width << 16);
        t.writeInt(height << 16);
        ByteArrayOutputStream mdhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mdhd);
        // Version, flags and both times zero; timescale 1000 makes one tick a millisecond;
        // duration and language stay zero.
        d.write(new byte[12]);
        d.writeInt(1000);
        d.write(new byte[8]);
        ByteArrayOutputStream stts = new ByteArrayOutputStream();
        DataOutputStream s = new DataOutputStream(stts);
        // Version/flags 0 and a single entry, so all frames share one delta of FRAME_US / 1000 =
        // 100 ticks.
        s.write(new byte[]{0, 0, 0, 0, 0, 0, 0, 1});
        s.writeInt(frames);
        s.writeInt(FRAME_US / 1000);
        ByteArrayOutputStream stss = new ByteArrayOutputStream();
        DataOutputStream k = new DataOutputStream(stss);
        k.writeInt(0);
        // Count is frames / keyEvery rounded up, followed by 1-based sample numbers: 25 frames
        // with keyEvery 10 give 3 entries 1, 11, 21, the same samples that samples() flags.
        k.writeInt((frames + keyEvery - 1) / keyEvery);
        for (int i = 0; i < frames; i += keyEvery) {
            k.writeInt(i + 1);
        }
        // Zero version/flags and pre-defined, handler type vide for a video track, 12 reserved
        // bytes and the terminator of an empty name.
        byte[] hdlr = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 'v', 'i', 'd', 'e', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] stbl = box("stbl", box("stts", stts.toByteArray()), box("stss", stss.toByteArray()));
        byte[] mdia = box("mdia", box("mdhd", mdhd.toByteArray()), box("hdlr", hdlr), box("minf", stbl));
        // moov holds one video trak, so readers of the file find no audio track there; sample
        // bytes come only from the shadow tracks.
        return concat(box("ftyp", "isom".getBytes("US-ASCII")), box("moov", box("trak", box("tkhd", tkhd.toByteArray()), mdia)));
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        byte[] body = concat(parts);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        // The size counts the 8-byte header, so an empty body gives 8.
        data.writeInt(body.length + 8);
        // writeBytes keeps the low byte of each char, so a four-letter ASCII type takes exactly
        // four bytes.
        data.writeBytes(type);
        data.write(body);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Idles the main looper until the condition holds (background threads are at work), 10 s at
     * most.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The deadline is checked only after a false result, so a condition that turns true late
        // still returns; exceptions from the condition propagate.
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs what background threads posted to the main thread, then sleeps 5 ms so they can
            // progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Robolectric's extractor, with the sample times, flags and seeks of the samples above.
     */
    @Implements(MediaExtractor.class)
    public static class TimedExtractor extends ShadowMediaExtractor {
        /**
         * Reads Robolectric's private fields by name; the selected track's read position is a byte
         * offset into its sample data, so one sample is SAMPLE bytes of position.
         */
        private int position() {
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            return positions[(Integer) ReflectionHelpers.getField(this, "selectedTrackIndex")];
        }

        private byte[] data() {
            List<?> tracks = ReflectionHelpers.getField(this, "tracks");
            // Looked up on each call, so data() follows whichever track is selected.
            int index = ReflectionHelpers.getField(this, "selectedTrackIndex");
            return ReflectionHelpers.getField(tracks.get(index), "sampleData");
        }

        private void moveTo(int position) {
            int[] positions = ReflectionHelpers.getField(this, "trackSampleReadPositions");
            positions[(Integer) ReflectionHelpers.getField(this, "selectedTrackIndex")] = position;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // Past the last sample it returns -1, the end of stream, and leaves the buffer
            // untouched.
            if (position() >= data().length) {
                return -1;
            }
            // as on a device: the sample at offset, position and limit around it
            buffer.clear();
            buffer.position(offset);
            // The buffer needs offset + SAMPLE capacity; reading never moves the position, only
            // advance and seekTo do.
            buffer.put(data(), position(), SAMPLE);
            buffer.limit(offset + SAMPLE).position(offset);
            return SAMPLE;
        }

        @Implementation
        protected boolean advance() {
            // Clamped to the data length, so calls at the end keep position() equal to the length,
            // which the other methods treat as end.
            moveTo(Math.min(position() + SAMPLE, data().length));
            return position() < data().length;
        }

        @Implementation
        protected long getSampleTime() {
            return position() < data().length ? ByteBuffer.wrap(data(), position(), 8).getLong() : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            // 1 on sync samples, 0 on others and at the end.
            return position() < data().length ? data()[position() + 8] : 0;
        }

        /**
         * Modes: 0 previous, 1 next, 2 closest sync sample.
         */
        @Implementation
        protected void seekTo(long timeUs, int mode) {
            byte[] data = data();
            int best = -1;
            for (int p = 0; p < data.length; p += SAMPLE) {
                long time = ByteBuffer.wrap(data, p, 8).getLong();
                // Non-sync samples are skipped, mode 0 drops later times and mode 1 earlier ones;
                // mode 2 drops neither.
                if (data[p + 8] == 0 || (mode == 0 && time > timeUs) || (mode == 1 && time < timeUs)) {
                    continue;
                }
                // Keeps the nearest, and on a tie the earlier sample, since only a strictly
                // smaller distance replaces it. With keys at 0, 1000000 and 2000000 us and timeUs
                // 1400000, modes 0 and 2 land on 1000000, mode 1 on 2000000.
                if (best < 0 || Math.abs(time - timeUs) < Math.abs(ByteBuffer.wrap(data, best, 8).getLong() - timeUs)) {
                    best = p;
                }
            }
            // With no match, such as mode 1 past the last key frame, it moves to the end so reads
            // return -1.
            moveTo(best < 0 ? data.length : best);
        }
    }

    /**
     * Robolectric's codec, whose caller stays away for a while right after it queues an end of
     * stream, as a busy decoder thread may.
     */
    @Implements(MediaCodec.class)
    public static class SlowEndCodec extends ShadowMediaCodec {
        @Implementation
        @Override
        protected void native_queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
            // Queues first, then parks the caller about 300 ms, only on end of stream; parkNanos
            // can wake early.
            super.native_queueInputBuffer(index, offset, size, presentationTimeUs, flags);
            if ((flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                LockSupport.parkNanos(300000000L);
            }
        }
    }

    /**
     * Robolectric's muxer, keeping what is written: per sample its track's mime, time and bytes.
     */
    @Implements(MediaMuxer.class)
    public static class RecordingMuxer extends ShadowMediaMuxer {
        /**
         * Static and shared by every muxer and thread, and nothing here clears them, so entries
         * from earlier muxers stay. A write finds its mime by using its track index as an index
         * into trackMimes.
         */
        static final List<String> trackMimes = Collections.synchronizedList(new ArrayList<String>());
        static final List<Object[]> samples = Collections.synchronizedList(new ArrayList<Object[]>());
        /** While set, each write waits after it is kept: the cut stays under way. */
        static volatile boolean blocked;
        /** Milliseconds each write takes, as on a slow disk. */
        static volatile int writeMs;

        @Implementation
        protected static int nativeAddTrack(long nativeObject, String[] keys, Object[] values) {
            for (int i = 0; i < keys.length; i++) {
                if ("mime".equals(keys[i])) {
                    trackMimes.add((String) values[i]);
                }
            }
            return ShadowMediaMuxer.nativeAddTrack(nativeObject, keys, values);
        }

        @Implementation
        protected static void nativeWriteSampleData(long nativeObject, int track, ByteBuffer buffer, int offset,
                                                    int size, long timeUs, int flags) {
            byte[] bytes = new byte[size];
            // Reads size bytes from offset through a duplicate, so the caller's buffer position
            // does not move.
            ByteBuffer copy = buffer.duplicate();
            copy.position(offset);
            copy.get(bytes);
            // Kept before the wait, so a test sees the sample while the writer is held.
            samples.add(new Object[]{trackMimes.get(track), timeUs, bytes});
            // Busy-waits until a test clears blocked; the writing thread is stuck meanwhile.
            while (blocked) {
                Thread.yield();
            }
            LockSupport.parkNanos(writeMs * 1000000L);
            ShadowMediaMuxer.nativeWriteSampleData(nativeObject, track, buffer, offset, size, timeUs, flags);
        }

        /** The bytes written to the track whose mime starts so, in order. */
        static List<byte[]> written(String mimePrefix) {
            List<byte[]> found = new ArrayList<>();
            // Iterating a synchronized list needs its lock, or a concurrent add could break the
            // loop.
            synchronized (samples) {
                for (Object[] sample : samples) {
                    // Prefix match: "audio/" returns every audio write in write order.
                    if (((String) sample[0]).startsWith(mimePrefix)) {
                        found.add((byte[]) sample[2]);
                    }
                }
            }
            return found;
        }
    }
}
