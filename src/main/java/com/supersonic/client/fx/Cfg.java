/*
 * Holds every visual and HUD setting as public fields of one shared instance, read and written as
 * JSON in the Fabric config directory. get loads the file lazily. load discards files whose schema
 * version differs, clamps every value into range, and keeps an unlocked copy in stored. Without
 * premium it then turns off paid effects and styles in the live instance. save writes through
 * forFile, which puts the stored paid values back so the lock never overwrites what the file held.
 * After a successful write, stored is replaced with what was written.
 */
package com.supersonic.client.fx;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.supersonic.client.Premium;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Единый конфиг: все настройки визуалов и HUD. Сохраняется в {@code config/supersonic.json}. */
public final class Cfg {

    private static final Logger LOG = LoggerFactory.getLogger("SUPERSONIC");
    /**
     * Gson skips static fields by default, so inst, stored, PAID and the style tables never end up
     * in the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Shared instance, null until get or load runs; save does nothing while it is null.
     */
    private static Cfg inst;
    /**
     * load accepts only files whose version is 2; a file without this key keeps the initializer
     * value 2 and is accepted.
     */
    public int version = 2;

    /**
     * Index into Fx.THEMES; values from 2 upward are paid and reset to 0 without premium.
     */
    public int theme = 0;
    /** Вспышка при попадании. */
    public boolean hitParticles = true;
    /** Стиль вспышки: индекс в {@code Fx.HIT_STYLES}. */
    public int hitStyle = 0;
    /** Плотность вспышки, 6..40. */
    public int hitAmount = 16;
    public boolean hitTint = true;
    /** Звук при попадании. */
    public boolean hitSound = true;
    /** Какой звук удара: индекс в {@code Fx.SOUNDS}. */
    public int hitSoundType = 0;
    /** Громкость звука попадания 0..100 %. */
    public int hitVolume = 60;
    /** Хит-маркер от своих ударов. */
    public boolean hitMarker = true;
    /**
     * impactFx and critFx are both listed in PAID, so without premium they are false after load.
     */
    public boolean impactFx = true;
    public boolean critFx = true;
    /** Стиль крита: индекс в {@code Impact.CRIT_STYLES}. */
    public int critStyle = 0;
    /** Сила удара 30..200 %. */
    public int impactPower = 100;
    public boolean blockOutline = true;
    /**
     * Listed in PAID: defaults to false, and is also forced off without premium.
     */
    public boolean atmosphere = false;
    public boolean menuAnim = true;
    /** Стиль обводки: индекс в {@code Outline.STYLES}. */
    public int outlineStyle = 0;
    /** Яркость обводки 20..100 %. */
    public int outlineBright = 75;
    /** Сила цвета тумана 0..100 %. */
    public int fogTint = 45;
    /** Дальность тумана 5..95 %. */
    public int fogStart = 35;
    /** Оттенок атмосферы: индекс в {@code Atmosphere.HUES}. */
    public int atmoHue = 0;
    /**
     * Clamped to 0..100.
     */
    public int fogDensity = 25;
    public boolean hudWatermark = true;
    public boolean hudInfo = true;
    public boolean hudPotions = true;
    public boolean hudArmor = true;
    public boolean hudKeys = false;
    public boolean hudCompass = false;
    public boolean hudItems = true;
    /** Счётчик кадров. */
    public boolean hudFps = false;
    /** Координаты игрока. */
    public boolean infoXyz = true;
    /** Пинг. */
    public boolean infoPing = true;
    /** Скорость игрока. */
    public boolean infoSpeed = true;
    /** Направление взгляда. */
    public boolean infoFacing = false;
    /** Биом игрока. */
    public boolean infoBiome = false;

    /** Якорь, отступ и масштаб виджета HUD. */
    public static final class Pos {
        /** Якорь 0 лево, 1 центр, 2 право. */
        public int ax;
        /** Якорь 0 верх, 1 центр, 2 низ. */
        public int ay;
        /** Отступ по горизонтали. */
        public float ox;
        /** Отступ по вертикали. */
        public float oy;
        /** Масштаб виджета 0.5..2.0. */
        public float s = 1f;

        /**
         * Fields missing from a file entry keep their initializers when Gson builds a Pos through
         * this constructor, so s stays 1.
         */
        public Pos() {}

        /**
         * Leaves the scale s at 1.
         */
        public Pos(int ax, int ay, float ox, float oy) {
            this.ax = ax;
            this.ay = ay;
            this.ox = ox;
            this.oy = oy;
        }
    }

    /** Положения виджетов HUD по id. */
    public Map<String, Pos> hudPos = new HashMap<>();

    public boolean uiHotbar = true;
    public boolean uiBars = true;
    public boolean uiBarNums = true;
    public boolean uiChat = true;
    public boolean uiChatStack = true;
    public boolean uiChatTime = false;
    public boolean uiChatFade = true;

    public boolean uiTab = true;
    public boolean uiScore = true;
    public boolean uiScoreNums = true;
    public boolean uiBoss = true;
    public boolean uiToasts = true;
    public boolean uiDurability = true;

    public boolean zoom = true;
    public boolean zoomSmooth = true;
    public boolean zoomScroll = true;
    public boolean zoomSens = true;
    /** Клавиша зума: индекс в {@code Zoom.KEY_NAMES}. */
    public int zoomKey = 0;
    /** Кратность зума 2..10. */
    public int zoomLevel = 4;

    /** Толщина линий прицела 1..3. */
    public int chThick = 1;
    /** Общая непрозрачность прицела 20..100 %. */
    public int chAlpha = 100;
    /** Точка в центре поверх фигуры. */
    public boolean chDot = false;
    public boolean chDynamic = false;

    public boolean aspect = false;
    /** Пресет соотношения сторон: индекс в {@code Aspect.PRESETS}. */
    public int aspectPreset = 0;
    /** Своё соотношение сторон 80..240 = ширина/высота ×100, 133 = 4:3. */
    public int aspectCustom = 133;

    /** Стиль взмаха: индекс в {@code Fx.SWINGS}. */
    public int swing = 1;
    /** Скорость взмаха в % от штатной, 50..200. */
    public int swingSpeed = 100;
    /** Масштаб руки 40..150 %, 100 = штатно. */
    public int handScale = 100;
    /** Сдвиг руки по X/Y/Z, -10..10. */
    public int handX = 0, handY = 0;
    public int handZ = 0;
    /** Поворот руки -45..45 по каждой оси. */
    public int handRotX = 0, handRotY = 0;
    public int handRotZ = 0;
    /** Поле зрения для руки 40..110, 70 = штатно. */
    public int handFov = 70;
    /** Для какой руки взмах: 0 или 1. */
    public int swingFor = 0;
    public boolean handAnim = true;
    /** Скорость анимаций руки 10..100 %. */
    public int animSpeed = 55;
    public boolean walkSway = true;

    public boolean armInertia = true;
    public boolean armorOnArms = true;
    /** Клавиша осмотра предмета: индекс в {@code Inspect.KEYS}. */
    public int itemInspectKey = 0;
    /** Клавиша осмотра меча: индекс в {@code Inspect.KEYS}. */
    public int swordInspectKey = 1;

    public boolean hat = true;
    public boolean jumpCircles = true;
    /**
     * Index into Fx.JUMPS; values from 1 upward are paid.
     */
    public int jumpStyle = 0;
    public boolean trail = true;
    /**
     * Index into Fx.TRAILS; values from 1 upward are paid.
     */
    public int trailStyle = 0;

    /** Свой прицел. */
    public boolean crosshair = true;
    /**
     * Index into Fx.CROSS, clamped to its length.
     */
    public int chStyle = 2;
    /**
     * Index into Fx.COLORS.
     */
    public int chColor = 0;
    /** Размер прицела 1..10. */
    public int chSize = 4;
    /** Зазор от центра 0..6. */
    public int chGap = 2;
    /** Обводка прицела. */
    public boolean chOutline = true;

    public boolean sky = true;
    /**
     * Index into Sky.STYLES.
     */
    public int skyStyle = 0;
    /** Скорость неба 0..30. */
    public int skySpeed = 10;
    /** Штатные облака. */
    public boolean skyClouds = false;

    public boolean weather = true;
    /**
     * Index into Weather.TYPES.
     */
    public int weatherType = 0;
    /** Плотность погоды 10..200. */
    public int weatherAmount = 60;
    /**
     * Clamped to 0..100.
     */
    public int wind = 60;

    public boolean worldParticles = true;
    /**
     * Index into Weather.AMBIENT.
     */
    public int wpStyle = 0;
    /** Плотность 5..200. */
    public int wpAmount = 40;
    
    /** Масштаб погоды 50..200 %. */
    public int weatherSize = 100;
    /** Яркость погоды 40..160 %. */
    public int weatherBright = 110;
    /**
     * Clamped to 0 or 1; wpColor below follows the same rule.
     */
    public int weatherColor = 0;
    /** Масштаб и яркость частиц мира. */
    public int wpSize = 100;
    public int wpBright = 110;
    public int wpColor = 0;
    public boolean wpShy = true;
    /** Яркость вспышки при попадании 40..160 %. */
    public int hitBright = 120;
    public boolean orbit = true;
    /**
     * Index into Orbit.STYLES; orbitWhen is clamped to 0 or 1.
     */
    public int orbitStyle = 0;
    public int orbitWhen = 0;
    /** 4..20. */
    public int orbitTime = 9;
    /** 50..200 %. */
    public int orbitSize = 100;
    /**
     * Both atmoGrade and atmoHaze are clamped to 0..100.
     */
    public int atmoGrade = 60;
    public int atmoHaze = 55;
    public boolean handGlow = true;
    /** 20..200 %. */
    public int glowBright = 100;
    /** 50..200 %. */
    public int glowSize = 100;
    /** 0..100 %. */
    public int glowFill = 0;
    /**
     * Index into PostFx.GLOW_ANIMS.
     */
    public int glowAnim = 0;
    /** 20..300 %. */
    public int glowSpeed = 100;
    /** 0..200 %. */
    public int glowMotion = 100;
    
    public boolean motionBlur = false;
    /** Сила размытия 10..90. */
    public int blurStrength = 55;
    public boolean season = false;
    public boolean seasonWeather = true;
    /**
     * Index into Seasons.NAMES.
     */
    public int seasonType = 0;
    /** 10..100 %. */
    public int seasonPower = 80;
    public boolean snowBuild = true;
    public boolean footprints = true;
    /** 25..400 %. */
    public int snowSpeed = 100;
    public boolean sunRays = true;
    public boolean bloom = true;
    /** 10..150 %. */
    public int raysPower = 70;
    /** 10..150 %. */
    public int bloomPower = 60;
    public boolean seasonSounds = true;
    /** Громкость фоновых звуков 0..100 %. */
    public int ambientVolume = 50;
    public boolean cape = false;
    public boolean wings = false;
    public boolean aura = false;
    /**
     * These three styles index Wardrobe.CAPES, Wardrobe.WINGS and Wardrobe.AURAS.
     */
    public int capeStyle = 0;
    public int wingsStyle = 0;
    public int auraStyle = 0;
    public boolean killFx = true;

    /**
     * Index into KillFx.STYLES.
     */
    public int killStyle = 0;
    /** 30..200 %. */
    public int killPower = 100;
    public boolean killMobs = true;
    public boolean killPlayers = true;
    public boolean killAnimals = true;
    public boolean auraGround = false;

    public boolean stepFx = true;

    /** 20..200 %. */
    public int stepAmount = 100;

    /** 0..2. */
    public int stepStyle = 0;

    public boolean lensFlare = true;

    /** 10..150 %. */
    public int flarePower = 70;

    public boolean dof = true;
    /** 10..100 %. */
    public int dofPower = 70;

    public boolean shadows = true;

    public boolean ao = true;

    /** 10..100 %. */
    public int shadowPower = 55;

    public boolean wetFloor = false;

    /** 0 или 1. */
    public int wetMode = 0;

    /**
     * Clamped to 0..100; wetReflect below is clamped to 10..100.
     */
    public int wetPuddles = 60;

    public int wetReflect = 80;

    public boolean screenDrops = true;

    /** 20..200 %: сколько капель на экране. */
    public int dropsAmount = 100;

    /**
     * Clamped to 50..200.
     */
    public int dropsSize = 100;

    public boolean discordRpc = true;

    public boolean discordServer = true;

    /** Пресет производительности: индекс в {@code Perf.PRESETS}. */
    public int perfPreset = 3;

    /**
     * Index into Perf.QUALITY.
     */
    public int fxQuality = 0;

    /** 16..128. */
    public int fxDistance = 96;

    public boolean fxHalos = true;

    /** Платные эффекты: без премиума выключаются. */
    public static final String[] PAID = {
            "impactFx", "critFx",
            "orbit", "killFx",
            "handAnim",
            "handGlow",
            "hat", "sky", "weather", "worldParticles", "screenDrops", "atmosphere", "motionBlur", "dof", "season", "sunRays", "bloom", "lensFlare", "shadows", "ao", "wetFloor",
            "seasonSounds", "cape", "wings", "aura", "stepFx"};

    /**
     * Same numbers as the thresholds in STYLES, but stored separately there as strings, so
     * changing one does not change the other.
     */
    public static final int FREE_THEMES = 2;
    public static final int FREE_HIT = 1;
    public static final int FREE_JUMP = 1;
    public static final int FREE_TRAIL = 1;
    /** Поле стиля и первый платный номер в нём. */
    private static final String[][] STYLES = {
            {"theme", "2"}, {"hitStyle", "1"}, {"jumpStyle", "1"}, {"trailStyle", "1"}
    };

    /** Копия конфига: через JSON туда-назад, не дублируя список полей. */
    private static Cfg copy(Cfg c) {
        // Gives a deep copy, hudPos map and Pos objects included, so later edits to inst do not
        // reach the copy.
        return GSON.fromJson(GSON.toJson(c), Cfg.class);
    }

    /** Выключает платные эффекты и стили для бесплатной версии. */
    private void lockPaid() {
        try {
            // Each PAID name must match a public boolean field exactly; a name that does not match
            // throws here, which is caught below and stops the rest of the lock.
            for (String n : PAID) Cfg.class.getField(n).setBoolean(this, false);
            for (String[] s : STYLES) {
                Field f = Cfg.class.getField(s[0]);
                // A style at or above its first paid index goes back to 0, e.g. theme 3 with
                // threshold 2 becomes 0, while theme 1 is kept.
                if (f.getInt(this) >= Integer.parseInt(s[1])) f.setInt(this, 0);
            }
        } catch (ReflectiveOperationException e) {
            LOG.warn("Не применил ограничения бесплатной версии: {}", e.toString());
        }
    }

    /** Что писать в файл: без премиума платные значения берутся из сохранённого, чтобы
     * блокировка их не затирала. */
    private static Cfg forFile() {
        // Premium users, or a call before any load, write the live values as they are; otherwise a
        // copy is patched so locked values do not replace paid ones in the file.
        if (Premium.ok() || stored == null) return inst;
        Cfg out = copy(inst);
        try {
            for (String n : PAID) {
                Field f = Cfg.class.getField(n);
                // Paid switches are written exactly as they were last read or saved, whatever the
                // locked instance shows.
                f.setBoolean(out, f.getBoolean(stored));   // платные: как в файле
            }
            for (String[] s : STYLES) {
                Field f = Cfg.class.getField(s[0]);
                int lim = Integer.parseInt(s[1]);
                // The stored paid style is kept only if the live value is 0, e.g. file theme 3,
                // locked to 0, writes 3; if the user has picked theme 1, 1 is written.
                if (f.getInt(stored) >= lim && f.getInt(inst) == 0) f.setInt(out, f.getInt(stored));
            }
            return out;
        } catch (ReflectiveOperationException e) {
            // On a reflection failure the live, possibly locked values are written unchanged.
            return inst;
        }
    }

    /** Что сейчас лежит в файле. */
    private static Cfg stored = null;

    public static Cfg get() {
        // The first call reads the file; later calls return the same instance until load is called
        // again.
        if (inst == null) load();
        return inst;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("supersonic.json");
    }

    public static void load() {
        Cfg c = null;
        try {
            Path f = file();
            // A missing file leaves c null, so defaults are used; read or parse errors are logged
            // and fall through to defaults the same way.
            if (Files.exists(f)) c = GSON.fromJson(Files.readString(f, StandardCharsets.UTF_8), Cfg.class);
        } catch (Exception e) {
            LOG.warn("Не прочитал настройки визуалов, беру стандартные: {}", e.toString());
        }
        // Файл другой версии схемы — берём стандартные.
        if (c != null && c.version != 2) c = null;
        inst = c != null ? c : new Cfg();
        inst.clamp();
        // The snapshot is taken after clamping but before the lock, so stored holds the paid
        // values that forFile writes back.
        stored = copy(inst);
        // Only the live instance is locked, so the file keeps paid choices until a save.
        if (!Premium.ok()) inst.lockPaid();   // бесплатной версии показываем бесплатное
    }

    public static void save() {
        if (inst == null) return;
        try {
            Path f = file();
            Files.createDirectories(f.getParent());
            // Without premium this is a patched copy, not inst itself.
            Cfg out = forFile();
            Files.writeString(f, GSON.toJson(out), StandardCharsets.UTF_8);
            // Updated only after a successful write, so forFile keeps using what the file really
            // holds.
            stored = copy(out);
        } catch (Exception e) {
            LOG.warn("Не сохранил настройки визуалов: {}", e.toString());
        }
    }

    /** Возвращает положение, поворот и поле зрения руки к стандартным. */
    public void resetHand() {
        // A fresh instance supplies the initializer defaults, so the reset follows any future
        // change to them; swing settings and animSpeed are left as they are.
        Cfg d = new Cfg();
        handScale = d.handScale;
        handX = d.handX;
        handY = d.handY;
        handZ = d.handZ;
        handRotX = d.handRotX;
        handRotY = d.handRotY;
        handRotZ = d.handRotZ;
        handFov = d.handFov;
    }

    /**
     * Clamps v into lo..hi, e.g. cl(250, 10, 200) = 200 and cl(-3, 0, 6) = 0.
     */
    private static int cl(int v, int lo, int hi) { return Math.max(lo, Math.min(hi, v)); }

    /** Руками правленный файл не должен ронять эффекты: значения всегда в допустимых пределах. */
    private void clamp() {
        // Index settings are bounded by the length of the array they select from, so shortening an
        // array pulls stored indexes down to its last entry.
        theme = cl(theme, 0, Fx.THEMES.length - 1);
        hitStyle = cl(hitStyle, 0, Fx.HIT_STYLES.length - 1);
        hitAmount = cl(hitAmount, 6, 40);
        hitSoundType = cl(hitSoundType, 0, Fx.SOUNDS.length - 1);
        hitVolume = cl(hitVolume, 0, 100);
        swing = cl(swing, 0, Fx.SWINGS.length - 1);
        swingSpeed = cl(swingSpeed, 50, 200);
        handScale = cl(handScale, 40, 150);
        handX = cl(handX, -10, 10);
        handY = cl(handY, -10, 10);
        handZ = cl(handZ, -10, 10);
        handRotX = cl(handRotX, -45, 45);
        handRotY = cl(handRotY, -45, 45);
        handRotZ = cl(handRotZ, -45, 45);
        handFov = cl(handFov, 40, 110);
        swingFor = cl(swingFor, 0, 1);
        animSpeed = cl(animSpeed, 10, 100);
        itemInspectKey = cl(itemInspectKey, 0, Inspect.KEYS.length - 1);
        swordInspectKey = cl(swordInspectKey, 0, Inspect.KEYS.length - 1);
        jumpStyle = cl(jumpStyle, 0, Fx.JUMPS.length - 1);
        trailStyle = cl(trailStyle, 0, Fx.TRAILS.length - 1);
        chStyle = cl(chStyle, 0, Fx.CROSS.length - 1);
        chColor = cl(chColor, 0, Fx.COLORS.length - 1);
        chSize = cl(chSize, 1, 10);
        chGap = cl(chGap, 0, 6);
        skyStyle = cl(skyStyle, 0, Sky.STYLES.length - 1);
        skySpeed = cl(skySpeed, 0, 30);
        weatherType = cl(weatherType, 0, Weather.TYPES.length - 1);
        weatherAmount = cl(weatherAmount, 10, 200);
        wind = cl(wind, 0, 100);
        wpStyle = cl(wpStyle, 0, Weather.AMBIENT.length - 1);
        wpAmount = cl(wpAmount, 5, 200);
        weatherSize = cl(weatherSize, 50, 200);
        weatherBright = cl(weatherBright, 40, 160);
        weatherColor = cl(weatherColor, 0, 1);
        wpSize = cl(wpSize, 50, 200);
        wpBright = cl(wpBright, 40, 160);
        wpColor = cl(wpColor, 0, 1);
        hitBright = cl(hitBright, 40, 160);
        orbitStyle = cl(orbitStyle, 0, Orbit.STYLES.length - 1);
        orbitWhen = cl(orbitWhen, 0, 1);
        orbitTime = cl(orbitTime, 4, 20);
        orbitSize = cl(orbitSize, 50, 200);
        critStyle = cl(critStyle, 0, Impact.CRIT_STYLES.length - 1);
        impactPower = cl(impactPower, 30, 200);
        aspectPreset = cl(aspectPreset, 0, Aspect.PRESETS.length - 1);
        aspectCustom = cl(aspectCustom, 80, 240);
        outlineStyle = cl(outlineStyle, 0, Outline.STYLES.length - 1);
        outlineBright = cl(outlineBright, 20, 100);
        fogTint = cl(fogTint, 0, 100);
        fogStart = cl(fogStart, 5, 95);
        atmoHue = cl(atmoHue, 0, Atmosphere.HUES.length - 1);
        fogDensity = cl(fogDensity, 0, 100);
        atmoGrade = cl(atmoGrade, 0, 100);
        atmoHaze = cl(atmoHaze, 0, 100);
        glowBright = cl(glowBright, 20, 200);
        glowSize = cl(glowSize, 50, 200);
        glowFill = cl(glowFill, 0, 100);
        glowAnim = cl(glowAnim, 0, PostFx.GLOW_ANIMS.length - 1);
        glowSpeed = cl(glowSpeed, 20, 300);
        glowMotion = cl(glowMotion, 0, 200);
        blurStrength = cl(blurStrength, 10, 90);
        seasonType = cl(seasonType, 0, Seasons.NAMES.length - 1);
        seasonPower = cl(seasonPower, 10, 100);
        snowSpeed = cl(snowSpeed, 25, 400);
        raysPower = cl(raysPower, 10, 150);
        bloomPower = cl(bloomPower, 10, 150);
        ambientVolume = cl(ambientVolume, 0, 100);
        capeStyle = cl(capeStyle, 0, Wardrobe.CAPES.length - 1);
        wingsStyle = cl(wingsStyle, 0, Wardrobe.WINGS.length - 1);
        auraStyle = cl(auraStyle, 0, Wardrobe.AURAS.length - 1);
        killStyle = cl(killStyle, 0, KillFx.STYLES.length - 1);
        killPower = cl(killPower, 30, 200);
        stepAmount = cl(stepAmount, 20, 200);
        stepStyle = cl(stepStyle, 0, 2);
        flarePower = cl(flarePower, 10, 150);
        dofPower = cl(dofPower, 10, 100);
        shadowPower = cl(shadowPower, 10, 100);
        wetMode = cl(wetMode, 0, 1);
        wetPuddles = cl(wetPuddles, 0, 100);
        wetReflect = cl(wetReflect, 10, 100);
        dropsAmount = cl(dropsAmount, 20, 200);
        dropsSize = cl(dropsSize, 50, 200);
        chThick = cl(chThick, 1, 3);
        chAlpha = cl(chAlpha, 20, 100);
        zoomKey = cl(zoomKey, 0, Zoom.KEY_NAMES.length - 1);
        zoomLevel = cl(zoomLevel, 2, 10);
        perfPreset = cl(perfPreset, 0, Perf.PRESETS.length - 1);
        fxQuality = cl(fxQuality, 0, Perf.QUALITY.length - 1);
        fxDistance = cl(fxDistance, 16, 128);
        // A file with "hudPos": null or no map leaves a null here; it is replaced so callers can
        // use the map without checking.
        if (hudPos == null) hudPos = new HashMap<>();
        hudPos.values().removeIf(p -> p == null);   // пустые записи из файла выкидываем
        for (Pos p : hudPos.values()) {
            p.ax = cl(p.ax, 0, 2);
            p.ay = cl(p.ay, 0, 2);
            // Scale is clamped with float min/max, since cl handles only ints.
            p.s = Math.max(0.5f, Math.min(2f, p.s));
        }
    }
}
