/*
 * Writes a small LRC file, loads it with LyricLoadHelper, feeds it play times and a missing path,
 * and compares every listener event in order. Loading reports the sorted sentences with index 0.
 * notifyTime reports only changes of the current sentence, and a missing file gives null and -1.
 */
package com.fendevel.story.lrc;

import static org.junit.Assert.assertEquals;

import com.fendevel.story.entity.QTLyricSentence;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class LyricLoadHelperTest {

    @Test
    public void timeTagsGiveSentencesInTimeOrderAndOnlyChangesAreReported() throws Exception {
        File file = File.createTempFile("lyric", ".lrc");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            // The ti tag and the untagged line give no sentence, while the line with two time tags
            // gives a at 1500 ms and at 65 000 ms; in time order the sentences are a, b, a.
            writer.write("[ti:title]\n[00:03.00]b\n[00:01.50][01:05.00]a\nno tag\n");
        }
        List<String> events = new ArrayList<>();
        LyricLoadHelper helper = new LyricLoadHelper();
        helper.setLyricListener(new LyricLoadHelper.LyricListener() {
            @Override
            public void onLyricLoaded(List<QTLyricSentence> sentences, int index) {
                StringBuilder s = new StringBuilder();
                // Each sentence becomes its start time plus its content, e.g. 1500a, and the index
                // follows after "at"; a null list shows as null.
                for (QTLyricSentence sentence : sentences == null ? new ArrayList<QTLyricSentence>() : sentences) {
                    s.append(sentence.getStartTime()).append(sentence.getContent()).append(' ');
                }
                events.add(sentences == null ? "null " + index : s + "at " + index);
            }

            @Override
            public void onLyricSentenceChanged(int index) {
                events.add("to " + index);
            }
        });
        helper.loadLyric(file.getPath());
        // 1000 ms lies before the first line and keeps index 0 without an event; 3000 moves to 1,
        // 4000 stays there silently, and 70 000 moves to 2.
        for (int ms : new int[]{1000, 3000, 4000, 70000}) {
            helper.notifyTime(ms);
        }
        helper.loadLyric(file.getPath() + ".missing");
        assertEquals("[1500a 3000b 65000a at 0, to 1, to 2, null -1]", events.toString());
    }
}
