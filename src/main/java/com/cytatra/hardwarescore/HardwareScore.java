/*
 * Rates the CPU on a coarse scale: it counts cores from /proc/cpuinfo, then scores the highest
 * maximum frequency that sysfs reports for any core. The core count must come first, since it
 * decides which cpuN directories are read.
 */
package com.cytatra.hardwarescore;

import util.io.file.FileUtils;

import android.util.Log;

public class HardwareScore {
    public static int getCpuScore() {
        int processors = 0;
        String cpuinfo = FileUtils.readFile("/proc/cpuinfo");
        for (String line : cpuinfo.split(System.lineSeparator())) {
            if (line.startsWith("processor")) {
                // Searching from index 9 skips the word "processor" itself.
                int index = line.indexOf(':',9);
                if (index >= 0){
                    String processorValue = line.substring(index + 1).trim();
                    try {
                        int processorNumber = Integer.parseInt(processorValue);
                        // The count is the highest index plus one, so a last line "processor : 7"
                        // gives 8.
                        processors = Math.max(processors, processorNumber + 1);
                    } catch (Exception e) {
                        Log.e("HardwareScore", e.toString());
                    }
                }
            }
        }
        if (processors <= 0) {
            Log.e("HardwareScore", "Failed Get CPU Clocks");
            return 0;
        }
        double clock = 0.0d;
        for (int processor = 0; processor < processors; processor++) {
            String cpu_i_File = FileUtils.readFile("/sys/devices/system/cpu/cpu" + processor + "/cpufreq/cpuinfo_max_freq");
            try {
                double d = Double.parseDouble(cpu_i_File);
                // A core whose value fails to parse is skipped; if every core fails, clock stays 0
                // and the score is 10.
                clock = Math.max(clock, d);
            } catch (Exception e) {
                Log.e("HardwareScore", e.toString());
            }
        }
        double clockMhz = clock / 1000.0d;
        int score = 0;
        // For example, 1800000 kHz becomes 1800 MHz, which lands in the 30 band.
        if (clockMhz < 1100){
            score = 10;
        }else if (clockMhz < 1600) {
            score = 20;
        }else if (clockMhz < 2100) {
            score = 30;
        }else if (clockMhz < 2600) {
            score = 60;
        }else{
            score = 80;
        }
        return Math.min(Math.max(score,0),100);
    }
}
