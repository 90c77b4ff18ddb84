/*
 * Runs the WGDonate plug-in end to end: a static block deletes its saved files, loads it once into
 * StandInServer and keeps the config.yml that first start wrote. Each test types lines through
 * run, which captures what is printed, and compares that with the chat messages and allowed or
 * cancelled results it expects. Server, listeners and data files are shared by all tests, so each
 * test that uses regions builds its own world.
 */
package ru.TorviVel.WGDonate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Test;

import standin.StandInServer;

/**
 * The plug-in, run through the stand-in server that loads it from the test class path. The
 * tests share that one server and keep apart by their own worlds and players.
 */
public class WGDonatePluginTest
{

    /**
     * Must match plugins/ plus the name in plugin.yml, which is where StandInServer.load puts the
     * plug-in's data.
     */
    private static final File DATA = new File("plugins", "WGDonate");
    private static final String PREFIX = "§a§l[!] §7";
    private static final String LIMIT = PREFIX + "Ты превысили лимит регионов, которые ты можешь менять!";
    /**
     * Taken before any test runs; reloadRereadsConfigAndAddsMissingKeys later overwrites the file.
     */
    private static final String firstConfig;

    static
    {
        // A fresh start is what startWritesDefaultConfigAndStorage checks.
        new File(DATA, "config.yml").delete();
        new File(DATA, "storage.yml").delete();
        try
        {
            // The only load of the run; the plug-in and its commands stay loaded for every test.
            StandInServer.load(WGDonatePluginTest.class.getClassLoader());
            firstConfig = read(new File(DATA, "config.yml"));
        } catch (Exception e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Another protection plug-in, which forbids otto to empty buckets.
     */
    public static class OtherProtection implements Listener
    {

        @EventHandler
        public void onBucketEmpty(PlayerBucketEmptyEvent e)
        {
            // Only otto is affected, so this listener can stay registered after its test.
            if (e.getPlayer().getName().equals("otto"))
                e.setCancelled(true);
        }

    }

    private static String read(File f) throws IOException
    {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * What the runnable prints.
     */
    private static String capture(Runnable r) throws UnsupportedEncodingException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try
        {
            r.run();
        } finally
        {
            // Restored in finally so a failure inside r cannot leave System.out redirected for
            // later tests.
            System.setOut(old);
        }
        return out.toString("UTF-8");
    }

    /**
     * What the server prints for these typed lines.
     */
    private static String run(String... lines) throws UnsupportedEncodingException
    {
        // Output is one string in line order.
        return capture(() -> Arrays.stream(lines).forEach(StandInServer::run));
    }

    /**
     * World w with regions a, b and c side by side along x (0, 20, 40), and d overlapping a.
     */
    private static void world(String w) throws UnsupportedEncodingException
    {
        // Bounds are inclusive: at z 5, x 2 lies in a only, x 5 in a and d, x 22 in b, x 42 in c
        // and x 100 in none.
        run("world " + w, "region " + w + " a 0 0 0 9 255 9", "region " + w + " b 20 0 0 29 255 9",
                "region " + w + " c 40 0 0 49 255 9", "region " + w + " d 5 0 5 15 255 15");
    }

    @Test
    public void startWritesDefaultConfigAndStorage() throws IOException
    {
        // Expected to equal classes/config.yml byte for byte.
        assertEquals(read(new File("classes", "config.yml")), firstConfig);
        assertTrue(new File(DATA, "storage.yml").exists());
    }

    @Test
    public void reloadRereadsConfigAndAddsMissingKeys() throws IOException
    {
        File config = new File(DATA, "config.yml");
        // Leaves out ignore-flags, default max count and groups, so the reload must write their
        // defaults back.
        Files.write(config.toPath(), "break cooldown: 24\nregions: []\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("[console] Configuration was reloaded\n", run("cmd console wgdonate reload"));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
        assertEquals(Arrays.asList("build", "construct"), saved.getStringList("ignore-flags"));
        assertEquals(1, saved.getInt("default max count"));
        assertEquals(3, saved.getInt("groups.premium"));
    }

    @Test
    public void infoForNoArgumentsOrNoAdmin() throws IOException
    {
        // ivan holds no permission, so his reload is expected to get only the info line.
        String info = "§6WGDonate v1.0 by §5TorviVel\n";
        assertEquals("[console] " + info + "[ivan] " + info, run("cmd console wgdonate", "cmd ivan wgdonate reload"));
    }

    @Test
    public void protectAddsRegionAfterItsChecks() throws IOException
    {
        world("w4");
        // The console must name a world, nowhere is no created world and zz is no region of w4, so
        // only the fourth command protects a.
        assertEquals("[console] Non-player senders must specify the world of region\n[console] World not found!\n"
                + "[console] Region not found!\n[console] a was protected!\n", run("cmd console wgdonate a",
                        "cmd console wgdonate a nowhere", "cmd console wgdonate zz w4", "cmd console wgdonate a w4"));
        assertTrue(YamlConfiguration.loadConfiguration(new File(DATA, "config.yml")).getStringList("regions")
                .contains("a|w4"));
    }

    @Test
    public void closedRegionCancelsOutsidersOnly() throws IOException
    {
        world("w5");
        run("cmd console wgdonate a w5", "cmd console wgdonate d w5", "member w5 a bob",
                "perm gus wgdonate.ignore.protection");
        // 5 64 5 lies in a and d, and alice is a member of neither, so each action is cancelled
        // after its own message.
        assertEquals("[alice] " + PREFIX + "Извини, но ты не можешь ставить блоки в этом месте.\n"
                + "alice place 5 64 5: cancelled\n"
                + "[alice] " + PREFIX + "Извини, но ты не можешь ломать блоки в этом месте.\n"
                + "alice break 5 64 5: cancelled\n"
                + "[alice] " + PREFIX + "Извини, но ты не можешь что-то лить в этом месте.\n"
                + "alice bucket 5 64 5: cancelled\n",
                run("place alice w5 5 64 5", "break alice w5 5 64 5", "bucket alice w5 5 64 5"));
        // bob is a member of a, one of the two closed regions there
        assertEquals("bob place 5 64 5: allowed\ngus place 5 64 5: allowed\n",
                run("place bob w5 5 64 5", "place gus w5 5 64 5"));
    }

    @Test
    public void limitFollowsGroupAndPassesRecordedRegions() throws IOException
    {
        world("w6");
        run("group carol vip", "perm dave wgdonate.ignore.cooldown");
        // Two breaks in a use one region; b would be a second, past alice's limit of one.
        assertEquals("alice break 2 64 5: allowed\nalice break 2 64 5: allowed\n[alice] " + LIMIT
                + "\nalice break 22 64 5: cancelled\n",
                run("break alice w6 2 64 5", "break alice w6 2 64 5", "break alice w6 22 64 5"));
        // carol, in group vip, gets two regions before c is refused.
        assertEquals("carol place 2 64 5: allowed\ncarol place 22 64 5: allowed\n[carol] " + LIMIT
                + "\ncarol place 42 64 5: cancelled\n",
                run("place carol w6 2 64 5", "place carol w6 22 64 5", "place carol w6 42 64 5"));
        assertEquals("dave bucket 2 64 5: allowed\ndave bucket 22 64 5: allowed\n",
                run("bucket dave w6 2 64 5", "bucket dave w6 22 64 5"));
        // a bucket that another plug-in cancels uses up no region
        Bukkit.getServer().getPluginManager().registerEvents(new OtherProtection(),
                JavaPlugin.getPlugin(WGDonatePlugin.class));
        // With nothing recorded for otto, the break in b counts as his first region.
        assertEquals("otto bucket 2 64 5: cancelled\notto break 22 64 5: allowed\n",
                run("bucket otto w6 2 64 5", "break otto w6 22 64 5"));
    }

    @Test
    public void storedRecordIsReadBackAndStartsOverAfterTheWindow() throws IOException
    {
        world("w7");
        run("break jack w7 2 64 5");
        File storage = new File(DATA, "storage.yml");
        // erin's region is a single string with last break now; frank's last break of 0 lies long
        // outside any cooldown window.
        Files.write(storage.toPath(), ("erin:\n  last break: " + System.currentTimeMillis() + "\n  region: a|w7\n"
                + "frank:\n  last break: 0\n  region:\n  - a|w7\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        run("cmd console wgdonate reload");
        // jack and erin still hold a within the window; frank's window has passed, so his b is
        // allowed.
        assertEquals("[jack] " + LIMIT + "\njack break 22 64 5: cancelled\n[erin] " + LIMIT
                + "\nerin break 22 64 5: cancelled\nfrank break 22 64 5: allowed\n",
                run("break jack w7 22 64 5", "break erin w7 22 64 5", "break frank w7 22 64 5"));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(storage);
        // erin's string is saved back as a list, and frank's b replaces a.
        assertEquals(Arrays.asList("a|w7"), saved.getStringList("erin.region"));
        assertEquals(Arrays.asList("b|w7"), saved.getStringList("frank.region"));
    }

    @Test
    public void outsideRegionsAndFlaggedRegionsAreNotChecked() throws IOException
    {
        world("w8");
        // c carries build, one of the ignore-flags, b is not protected in w8 and x 100 is in no
        // region, so none of these counts against hana's limit.
        run("flag w8 c build allow", "cmd console wgdonate c w8");
        assertEquals("hana break 42 64 5: allowed\nhana break 22 64 5: allowed\nhana break 100 64 5: allowed\n",
                run("break hana w8 42 64 5", "break hana w8 22 64 5", "break hana w8 100 64 5"));
    }

    @Test
    public void mainPrintsItsWordsJoined() throws IOException
    {
        // Printed even with no arguments.
        assertEquals("kok, i, kek\n", capture(() -> WGUtils.main(new String[0])));
    }

}
