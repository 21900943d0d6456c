package com.cytatra.hardwarescore;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HardwareScoreTest {

    @Test
    public void getCpuScore_readsCpuInfoAndScoresTheClock() {
        // /proc/cpuinfo lists this machine's cores; a missing cpufreq file scores as clock 0 (10).
        int score = HardwareScore.getCpuScore();

        assertTrue("score " + score, Arrays.asList(10, 20, 30, 60, 80).contains(score));
    }
}
