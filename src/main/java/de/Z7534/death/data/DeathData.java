/*
 * Stores the settings for every death mode (base timing, president, battle royal border and lives,
 * military, siege) as one SavedData object and rebuilds it from a CompoundTag. Every setter
 * assigns its value and then calls m_77762_, while the getters return the fields as they are,
 * including the live president set, respawn list and team map. calculateDeathTime derives a
 * per-death wait from the timing fields. m_7176_ writes each field under a fixed key, and the
 * static load reads those same keys into a fresh instance, so a key renamed in one method must be
 * renamed in the other.
 */
package de.Z7534.death.data;

import de.Z7534.death.mode.DeathMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DeathData extends SavedData {

    // General
    private DeathMode mode = DeathMode.NORMAL;
    /**
     * Base value for calculateDeathTime, which returns it unchanged whenever the multiplier is 1.0
     * or below.
     */
    private int deathTime = 60;
    /**
     * Growth factor applied once per counted death; the default 1.0 turns growth off, so the time
     * stays flat.
     */
    private double deathTimeMultiplier = 1.0;
    /**
     * The -1 default leaves calculateDeathTime uncapped until a positive value is set.
     */
    private int deathTimeMaximum = -1;
    /**
     * Only stored and persisted under MaxHearts; this class puts no bound on it.
     */
    private int maxHearts = 20;

    // President
    private BlockPos presidentPoint = new BlockPos(0, 100, 0);
    /**
     * Starts as the literal string "none"; load overwrites it from PresidentName without checking
     * that the key exists.
     */
    private String presidentName = "none";
    private int presidentLives = 3;
    /**
     * Being a HashSet, adding a name that is already present leaves the set unchanged, although
     * m_77762_ is still called.
     */
    private final Set<String> presidentList = new HashSet<>();
    /**
     * Final list whose contents setPresidentRespawnPoints replaces in place; its order survives a
     * save and load because it is written and read as an indexed list.
     */
    private final List<BlockPos> presidentRespawnPoints = new ArrayList<>();

    // Battleroyal
    private int battleroyalLives = 3;
    /**
     * The -1, -1, 0 defaults mark the border as unset, since isBorderConfigured needs all three
     * values to be positive.
     */
    private double borderStartSize = -1;
    private double borderEndSize = -1;
    private int borderSeconds = 0;

    // Military
    private int militaryDeathTime = 20;
    private int militaryReviveTime = 6;
    private BlockPos militaryDeathPoint = new BlockPos(0, 100, 0);
    /**
     * One position per team name; setting a team again replaces its earlier position.
     */
    private final Map<String, BlockPos> militaryTeamRespawns = new HashMap<>();

    // Siege
    private BlockPos siegePoint = new BlockPos(0, 100, 0);
    private int siegeRadius = 5;
    private int siegeCaptureTime = 60;
    private int siegeAttackerLives = 10;
    /**
     * These four start as null and stay null until a setter assigns them, so their getters can
     * return null.
     */
    private String siegeAttackerTeam = null;
    private String siegeDefenderTeam = null;
    private BlockPos siegeAttackerRespawn = null;
    private BlockPos siegeDefenderRespawn = null;

    public DeathMode getMode() {
        return mode;
    }
    public void setMode(DeathMode mode) {
        this.mode = mode;
        m_77762_();
    }
    public int getDeathTime() {
        return deathTime;
    }
    public void setDeathTime(int deathTime) {
        this.deathTime = deathTime;
        m_77762_();
    }
    public double getDeathTimeMultiplier() {
        return deathTimeMultiplier;
    }
    public void setDeathTimeMultiplier(double multiplier) {
        this.deathTimeMultiplier = multiplier;
        m_77762_();
    }
    public int getDeathTimeMaximum() {
        return deathTimeMaximum;
    }
    public void setDeathTimeMaximum(int maximum) {
        this.deathTimeMaximum = maximum;
        m_77762_();
    }
    public int getMaxHearts() {
        return maxHearts;
    }
    public void setMaxHearts(int maxHearts) {
        this.maxHearts = maxHearts;
        m_77762_();
    }
    /**
     * Grows the base time exponentially: deathTime × multiplier^deathCount. For example, deathTime
     * 60, multiplier 1.5 and deathCount 2 give 60 × 2.25 = 135; with a maximum of 100 it returns
     * 100 instead; with a multiplier of 1.0 or 0.5 it returns 60 for any count.
     */
    public int calculateDeathTime(int deathCount) {
        // This early return also skips the cap, so with deathTime 120, maximum 100 and multiplier
        // 1.0 the result is 120.
        if (deathTimeMultiplier <= 1.0) {
            return deathTime;
        }
        // For large counts Math.pow can reach Infinity. Infinity exceeds any positive maximum.
        // Without a maximum, Math.round turns it into Long.MAX_VALUE, which the final min clamps
        // to Integer.MAX_VALUE.
        double calculatedTime = deathTime * Math.pow(deathTimeMultiplier, deathCount);
        // A maximum of zero or below means no cap. When the cap applies it is returned as is,
        // before rounding; below it the result is rounded to the nearest int, at most Integer.MAX_VALUE.
        if (deathTimeMaximum > 0 && calculatedTime > deathTimeMaximum) {
            return deathTimeMaximum;
        }
        return (int) Math.min(Math.round(calculatedTime), Integer.MAX_VALUE);
    }
    public BlockPos getPresidentPoint() {
        return presidentPoint;
    }
    public void setPresidentPoint(BlockPos pos) {
        this.presidentPoint = pos;
        m_77762_();
    }
    public String getPresidentName() {
        return presidentName;
    }
    public void setPresidentName(String name) {
        this.presidentName = name;
        m_77762_();
    }
    public int getPresidentLives() {
        return presidentLives;
    }
    public void setPresidentLives(int lives) {
        this.presidentLives = lives;
        m_77762_();
    }
    /**
     * Returns the backing set itself, so changes made through it skip the m_77762_ call that
     * addToPresidentList and removeFromPresidentList make.
     */
    public Set<String> getPresidentList() {
        return presidentList;
    }
    public void addToPresidentList(String name) {
        presidentList.add(name);
        m_77762_();
    }
    /**
     * m_77762_ runs even when the name was not in the set.
     */
    public void removeFromPresidentList(String name) {
        presidentList.remove(name);
        m_77762_();
    }
    /**
     * Returns the backing list itself; edits through it are not followed by m_77762_.
     */
    public List<BlockPos> getPresidentRespawnPoints() {
        return presidentRespawnPoints;
    }
    /**
     * Copies the given elements into the owned list rather than keeping the caller's list. Passing
     * the list returned by getPresidentRespawnPoints leaves it empty, because clear runs before
     * addAll reads it.
     */
    public void setPresidentRespawnPoints(List<BlockPos> points) {
        this.presidentRespawnPoints.clear();
        this.presidentRespawnPoints.addAll(points);
        m_77762_();
    }
    public int getBattleroyalLives() {
        return battleroyalLives;
    }
    public void setBattleroyalLives(int lives) {
        this.battleroyalLives = lives;
        m_77762_();
    }
    public double getBorderStartSize() {
        return borderStartSize;
    }
    public double getBorderEndSize() {
        return borderEndSize;
    }
    public int getBorderSeconds() {
        return borderSeconds;
    }
    /**
     * True only when start size, end size and seconds are all positive; for example,
     * setBorderConfig(100, 0, 60) still reads as not configured.
     */
    public boolean isBorderConfigured() {
        return borderStartSize > 0 && borderEndSize > 0 && borderSeconds > 0;
    }
    /**
     * Stores the three values without checks, so only isBorderConfigured decides whether they form
     * a usable border.
     */
    public void setBorderConfig(double startSize, double endSize, int seconds) {
        this.borderStartSize = startSize;
        this.borderEndSize = endSize;
        this.borderSeconds = seconds;
        m_77762_();
    }
    /**
     * Restores the same sentinels as the field defaults, which isBorderConfigured reads as unset.
     */
    public void clearBorderConfig() {
        this.borderStartSize = -1;
        this.borderEndSize = -1;
        this.borderSeconds = 0;
        m_77762_();
    }
    public int getMilitaryDeathTime() {
        return militaryDeathTime;
    }
    public void setMilitaryDeathTime(int seconds) {
        this.militaryDeathTime = seconds;
        m_77762_();
    }
    public int getMilitaryReviveTime() {
        return militaryReviveTime;
    }
    public void setMilitaryReviveTime(int seconds) {
        this.militaryReviveTime = seconds;
        m_77762_();
    }
    public BlockPos getMilitaryDeathPoint() {
        return militaryDeathPoint;
    }
    public void setMilitaryDeathPoint(BlockPos pos) {
        this.militaryDeathPoint = pos;
        m_77762_();
    }
    /**
     * Returns the backing map itself; entries put into it directly are saved but skip m_77762_.
     */
    public Map<String, BlockPos> getMilitaryTeamRespawns() {
        return militaryTeamRespawns;
    }
    /**
     * put replaces any existing entry for the same team name.
     */
    public void setMilitaryTeamRespawn(String teamName, BlockPos pos) {
        militaryTeamRespawns.put(teamName, pos);
        m_77762_();
    }
    public BlockPos getSiegePoint() {
        return siegePoint;
    }
    public void setSiegePoint(BlockPos pos) {
        this.siegePoint = pos;
        m_77762_();
    }
    public int getSiegeRadius() {
        return siegeRadius;
    }
    public void setSiegeRadius(int radius) {
        this.siegeRadius = radius;
        m_77762_();
    }
    public int getSiegeCaptureTime() {
        return siegeCaptureTime;
    }
    public void setSiegeCaptureTime(int seconds) {
        this.siegeCaptureTime = seconds;
        m_77762_();
    }
    public int getSiegeAttackerLives() {
        return siegeAttackerLives;
    }
    public void setSiegeAttackerLives(int lives) {
        this.siegeAttackerLives = lives;
        m_77762_();
    }
    public String getSiegeAttackerTeam() {
        return siegeAttackerTeam;
    }
    public void setSiegeAttackerTeam(String teamName) {
        this.siegeAttackerTeam = teamName;
        m_77762_();
    }
    public String getSiegeDefenderTeam() {
        return siegeDefenderTeam;
    }
    public void setSiegeDefenderTeam(String teamName) {
        this.siegeDefenderTeam = teamName;
        m_77762_();
    }
    public BlockPos getSiegeAttackerRespawn() {
        return siegeAttackerRespawn;
    }
    public void setSiegeAttackerRespawn(BlockPos pos) {
        this.siegeAttackerRespawn = pos;
        m_77762_();
    }
    public BlockPos getSiegeDefenderRespawn() {
        return siegeDefenderRespawn;
    }
    public void setSiegeDefenderRespawn(BlockPos pos) {
        this.siegeDefenderRespawn = pos;
        m_77762_();
    }

    /**
     * Writes every field into the given tag and returns that same tag. Each block position is
     * flattened into three int keys with X, Y and Z suffixes, the collections become ListTags, and
     * the four nullable siege fields are written only when set.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The mode is stored by its constant name, so a name that later matches no DeathMode
        // constant makes load fall back to NORMAL.
        tag.m_128359_("Mode", mode.name());
        tag.m_128405_("DeathTime", deathTime);
        tag.m_128347_("DeathTimeMultiplier", deathTimeMultiplier);
        tag.m_128405_("DeathTimeMaximum", deathTimeMaximum);
        tag.m_128405_("MaxHearts", maxHearts);

        tag.m_128405_("PresidentPointX", presidentPoint.m_123341_());
        tag.m_128405_("PresidentPointY", presidentPoint.m_123342_());
        tag.m_128405_("PresidentPointZ", presidentPoint.m_123343_());
        tag.m_128359_("PresidentName", presidentName);
        tag.m_128405_("PresidentLives", presidentLives);

        // Names are written in HashSet iteration order, so the list order carries no meaning.
        ListTag presidentListTag = new ListTag();
        for (String name : presidentList) {
            presidentListTag.add(StringTag.m_129297_(name));
        }
        tag.m_128365_("PresidentList", presidentListTag);

        // Each respawn point becomes its own compound with X, Y and Z, in list order.
        ListTag presidentRespawnTag = new ListTag();
        for (BlockPos pos : presidentRespawnPoints) {
            CompoundTag posTag = new CompoundTag();
            posTag.m_128405_("X", pos.m_123341_());
            posTag.m_128405_("Y", pos.m_123342_());
            posTag.m_128405_("Z", pos.m_123343_());
            presidentRespawnTag.add(posTag);
        }
        tag.m_128365_("PresidentRespawnPoints", presidentRespawnTag);
        tag.m_128405_("BattleroyalLives", battleroyalLives);
        tag.m_128347_("BorderStartSize", borderStartSize);
        tag.m_128347_("BorderEndSize", borderEndSize);
        tag.m_128405_("BorderSeconds", borderSeconds);
        tag.m_128405_("MilitaryDeathTime", militaryDeathTime);
        tag.m_128405_("MilitaryReviveTime", militaryReviveTime);
        tag.m_128405_("MilitaryDeathPointX", militaryDeathPoint.m_123341_());
        tag.m_128405_("MilitaryDeathPointY", militaryDeathPoint.m_123342_());
        tag.m_128405_("MilitaryDeathPointZ", militaryDeathPoint.m_123343_());
        // One compound per map entry, holding the team name under Team next to the coordinates.
        ListTag militaryRespawnsTag = new ListTag();
        for (Map.Entry<String, BlockPos> entry : militaryTeamRespawns.entrySet()) {
            CompoundTag teamTag = new CompoundTag();
            teamTag.m_128359_("Team", entry.getKey());
            teamTag.m_128405_("X", entry.getValue().m_123341_());
            teamTag.m_128405_("Y", entry.getValue().m_123342_());
            teamTag.m_128405_("Z", entry.getValue().m_123343_());
            militaryRespawnsTag.add(teamTag);
        }
        tag.m_128365_("MilitaryTeamRespawns", militaryRespawnsTag);
        tag.m_128405_("SiegePointX", siegePoint.m_123341_());
        tag.m_128405_("SiegePointY", siegePoint.m_123342_());
        tag.m_128405_("SiegePointZ", siegePoint.m_123343_());
        tag.m_128405_("SiegeRadius", siegeRadius);
        tag.m_128405_("SiegeCaptureTime", siegeCaptureTime);
        tag.m_128405_("SiegeAttackerLives", siegeAttackerLives);
        // Leaving the key out for a null team is what lets load keep the field null, since load
        // assigns only when the key is present.
        if (siegeAttackerTeam != null) tag.m_128359_("SiegeAttackerTeam", siegeAttackerTeam);
        if (siegeDefenderTeam != null) tag.m_128359_("SiegeDefenderTeam", siegeDefenderTeam);
        // Siege respawns use the shorter prefixes SiegeAtkResp and SiegeDefResp; load checks only
        // the X key, so all three coordinates have to be written together as here.
        if (siegeAttackerRespawn != null) {
            tag.m_128405_("SiegeAtkRespX", siegeAttackerRespawn.m_123341_());
            tag.m_128405_("SiegeAtkRespY", siegeAttackerRespawn.m_123342_());
            tag.m_128405_("SiegeAtkRespZ", siegeAttackerRespawn.m_123343_());
        }
        if (siegeDefenderRespawn != null) {
            tag.m_128405_("SiegeDefRespX", siegeDefenderRespawn.m_123341_());
            tag.m_128405_("SiegeDefRespY", siegeDefenderRespawn.m_123342_());
            tag.m_128405_("SiegeDefRespZ", siegeDefenderRespawn.m_123343_());
        }

        return tag;
    }

    /**
     * Starts from a fresh DeathData, so every field begins at its initializer default, and then
     * overwrites fields from the tag. Most reads are guarded by m_128441_ on the key and keep the
     * default when that check fails. DeathTime, the president point, name and lives, and
     * BattleroyalLives are read without a guard.
     */
    public static DeathData load(CompoundTag tag) {
        DeathData data = new DeathData();
        if (tag.m_128441_("Mode")) {
            // A stored name that matches no DeathMode constant makes valueOf throw, and the catch
            // falls back to NORMAL instead of failing the whole load.
            try {
                data.mode = DeathMode.valueOf(tag.m_128461_("Mode"));
            } catch (IllegalArgumentException e) {
                data.mode = DeathMode.NORMAL;
            }
        }
        data.deathTime = tag.m_128451_("DeathTime");
        if (tag.m_128441_("DeathTimeMultiplier")) data.deathTimeMultiplier = tag.m_128459_("DeathTimeMultiplier");
        if (tag.m_128441_("DeathTimeMaximum")) data.deathTimeMaximum = tag.m_128451_("DeathTimeMaximum");
        if (tag.m_128441_("MaxHearts")) data.maxHearts = tag.m_128451_("MaxHearts");

        data.presidentPoint = new BlockPos(tag.m_128451_("PresidentPointX"), tag.m_128451_("PresidentPointY"), tag.m_128451_("PresidentPointZ"));
        data.presidentName = tag.m_128461_("PresidentName");
        data.presidentLives = tag.m_128451_("PresidentLives");
        
        // Duplicate names in the stored list collapse into one set entry.
        if (tag.m_128441_("PresidentList")) {
            // 8 = string tag type
            ListTag listTag = tag.m_128437_("PresidentList", 8);
            for (int i = 0; i < listTag.size(); i++) {
                data.presidentList.add(listTag.m_128778_(i));
            }
        }
        
        if (tag.m_128441_("PresidentRespawnPoints")) {
            // 10 = compound tag type
            ListTag respawnTag = tag.m_128437_("PresidentRespawnPoints", 10);
            for (int i = 0; i < respawnTag.size(); i++) {
                CompoundTag posTag = respawnTag.m_128728_(i);
                data.presidentRespawnPoints.add(new BlockPos(posTag.m_128451_("X"), posTag.m_128451_("Y"), posTag.m_128451_("Z")));
            }
        }
        data.battleroyalLives = tag.m_128451_("BattleroyalLives");
        if (tag.m_128441_("BorderStartSize")) data.borderStartSize = tag.m_128459_("BorderStartSize");
        if (tag.m_128441_("BorderEndSize")) data.borderEndSize = tag.m_128459_("BorderEndSize");
        if (tag.m_128441_("BorderSeconds")) data.borderSeconds = tag.m_128451_("BorderSeconds");
        if (tag.m_128441_("MilitaryDeathTime")) data.militaryDeathTime = tag.m_128451_("MilitaryDeathTime");
        if (tag.m_128441_("MilitaryReviveTime")) data.militaryReviveTime = tag.m_128451_("MilitaryReviveTime");
        // Only the X key is checked; Y and Z are read alongside it because m_7176_ always writes
        // the three together.
        if (tag.m_128441_("MilitaryDeathPointX")) data.militaryDeathPoint = new BlockPos(tag.m_128451_("MilitaryDeathPointX"), tag.m_128451_("MilitaryDeathPointY"), tag.m_128451_("MilitaryDeathPointZ"));
        if (tag.m_128441_("MilitaryTeamRespawns")) {
            ListTag respawns = tag.m_128437_("MilitaryTeamRespawns", 10);
            for (int i = 0; i < respawns.size(); i++) {
                CompoundTag teamTag = respawns.m_128728_(i);
                String teamName = teamTag.m_128461_("Team");
                BlockPos pos = new BlockPos(teamTag.m_128451_("X"), teamTag.m_128451_("Y"), teamTag.m_128451_("Z"));
                // Entries with a blank team name are dropped; if a team name repeats, the last
                // entry read wins.
                if (!teamName.isBlank()) data.militaryTeamRespawns.put(teamName, pos);
            }
        }
        if (tag.m_128441_("SiegePointX")) data.siegePoint = new BlockPos(tag.m_128451_("SiegePointX"), tag.m_128451_("SiegePointY"), tag.m_128451_("SiegePointZ"));
        if (tag.m_128441_("SiegeRadius")) data.siegeRadius = tag.m_128451_("SiegeRadius");
        if (tag.m_128441_("SiegeCaptureTime")) data.siegeCaptureTime = tag.m_128451_("SiegeCaptureTime");
        if (tag.m_128441_("SiegeAttackerLives")) data.siegeAttackerLives = tag.m_128451_("SiegeAttackerLives");
        if (tag.m_128441_("SiegeAttackerTeam")) data.siegeAttackerTeam = tag.m_128461_("SiegeAttackerTeam");
        if (tag.m_128441_("SiegeDefenderTeam")) data.siegeDefenderTeam = tag.m_128461_("SiegeDefenderTeam");
        if (tag.m_128441_("SiegeAtkRespX")) data.siegeAttackerRespawn = new BlockPos(tag.m_128451_("SiegeAtkRespX"), tag.m_128451_("SiegeAtkRespY"), tag.m_128451_("SiegeAtkRespZ"));
        if (tag.m_128441_("SiegeDefRespX")) data.siegeDefenderRespawn = new BlockPos(tag.m_128451_("SiegeDefRespX"), tag.m_128451_("SiegeDefRespY"), tag.m_128451_("SiegeDefRespZ"));

        return data;
    }
}
