/*
 * Checks DuVideoFileInfo on a file in a temporary folder: read gives null before any write, a
 * write with false leaves an existing record as it was, a write with true replaces it, and copy
 * carries the record from one path to another.
 */
package com.melteza.duvideorecorder2018.media.info;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A video's stored info: kept unless overwritten, and carried over to an edited copy.
 */
public class DuVideoFileInfoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void infoIsKeptWithoutOverwriteAndCopiedToAnEdit() throws Exception {
        File video = folder.newFile("20240101_101010.mp4");
        assertNull(DuVideoFileInfo.read(video));
        DuVideoFileInfo info = new DuVideoFileInfo();
        info.setCreateTime(1000);
        DuVideoFileInfo.write(video, info, false);
        info.setCreateTime(2000);
        DuVideoFileInfo.write(video, info, false);
        assertEquals(1000, DuVideoFileInfo.read(video).getCreateTime());
        DuVideoFileInfo.write(video, info, true);
        assertEquals(2000, DuVideoFileInfo.read(video).getCreateTime());

        File edit = new File(folder.getRoot(), "20240101_101010_edited.mp4");
        // The edit file is never created; copy goes by path, and reading that path still returns
        // the info.
        DuVideoFileInfo.copy(video.getPath(), edit.getPath());
        assertEquals(2000, DuVideoFileInfo.read(edit).getCreateTime());
    }
}
