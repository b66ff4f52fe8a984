package com.garvivo.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

/** One short test a job of shared/JOBS.md, through the plugin as the stand-in server loads it. */
class JobsTest extends ServerTestBase {

    @Test
    void j1_loadAndEnable() {
        assertTrue(new File(dataFolder(), "config.yml").isFile());
        assertTrue(new File(dataFolder(), "playerdata").isDirectory());
        StandInPlayer alex = join("Alex");
        type(alex, "nc");
        assertEquals("§6§l❆ GarviVo Menu ❆", title(alex));
    }
}
