import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Static holder for settings flags, loaded images and sprites, and the record-store helpers for
 * settings and saved logins; it is never instantiated.
 */
public final class GameResources {
	//  Game settings
	public static boolean hintsEnabled = true;
	/**
	 * These defaults stay in effect when no settings record is stored, and readSettings builds its
	 * fallback record from them.
	 */
	public static boolean soundEnabled = true;
	public static int lineHeight;
	public static boolean animationsEnabled = true;
	// Temporary buffers and helpers
	public static byte[] settingsBuffer = new byte[4];
	public static String loginName = "";
	public static String loginPassword = "";
	// Layers and cached elements
	static TiledLayer groundLayer;
	static TiledLayer shadowLayer;
	static TiledLayer effectLayer;
	// Common UI components
	public static ui.TextField nameInput;
	public static ui.TextField passwordInput;
	public static ui.TextField recipientInput;
	public static ui.Checkbox orderBox = new ui.Checkbox("", false);
	public static ui.Checkbox chaosBox = new ui.Checkbox("", false);
	public static ui.Gauge messageInput;
	// Lookup tables
	public static final int[] unitLevels = {5, 5, 5, 6, 7, 5};
	public static final int[] tierSteps = {0, 0, 7, 8, 9, 8, 7};
	public static final int[] tierSteps2 = {0, 0, 7, 8, 9, 10, 9, 8, 7};
	/**
	 * Rises by one from 5 to 11 at index 8, then falls back to 5; 15 entries, the same count as
	 * tierRanks.
	 */
	public static final int[] fullTierSteps = {5, 5, 5, 6, 7, 8, 9, 10, 11, 10, 9, 8, 7, 6, 5};
	public static final int[] tierRanks = {5, 6, 7, 8, 9, 10, 0, 11, 12, 13, 14, 15, 16, 17, 18};
	// Battle effects sprites
	public static Sprite battleShieldSprite;
	public static Sprite battleSparksSprite;
	public static Sprite battleBloodSprite;
	public static Sprite battleExplosionSprite;
	// -- Images --
	public static Image splashImage;
	public static Image gameLogo;
	public static Image gameBackground;
	public static Image menuMapImage;
	public static Image shopMapImage;
	// Menu / shop
	public static Image menuCursor;
	public static Image shopCursor;
	public static Image shopSelectedImage;
	public static Image shopArrows;
	public static Image shopDigits;
	public static Image shopPlus;
	public static Image shopUnits;
	// Buttons
	public static Image menuButtonImage;
	public static Image attackButtonImage;
	public static Image closeButtonImage;
	public static Image clearButtonImage;
	public static Image russianButtonImage;
	public static Image latinButtonImage;
	public static Image numberButtonImage;
	public static Image okButtonImage;
	// Icons
	public static Image planetIcons;
	public static Image lordIcons;
	public static Image loginIcons;
	public static Image logoIcons;
	public static Image sbIcons;
	public static Image unitIcons;
	public static Image techHaosIcons;
	public static Image techOrderIcons;
	public static Image techIcons;
	public static Image messageCover;
	public static Image buildingIcons;
	public static Image portalIcons;
	public static Image treasureIcons;
	public static Image busyOverlay;
	public static Image disabledOverlay;
	// Pictures
	public static Image sidesPic;
	public static Image sbPic;
	public static Image moneyPic;
	public static Image messageArrows;
	public static Image treasurePic;
	// Lords
	public static Image lordGray;
	public static Image grayPadImage;
	public static Image lordGreen;
	public static Image greenPadImage;
	public static Image lordShadow;
	// Planets / location
	public static Image earthGray;
	public static Image earthRuins;
	public static Image earthShadowImage;
	// Buildings
	public static Image spaceshipBuildImage;
	public static Image scienceBuildImage;
	public static Image commandBuildImage;
	public static Image command2BuildImage;
	public static Image mineBuildImage;
	public static Image barracksBuildImage;
	public static Image portalBuildImage;
	// Animations
	public static Image spaceship1Animation;
	public static Image spaceship2Animation;
	public static Image science1Animation;
	public static Image science2Animation;
	public static Image mineAnimation;
	public static Image barracksAnimation;
	public static Image portalAnimation;
	// Battle UI
	public static Image battleIcons;
	public static Image battleCursor;
	public static Image battleDigits;
	public static Image battleShield;
	public static Image battleBlood;
	public static Image battleSparks;
	public static Image explosionImage;
	// Units — front
	public static Image frontRobotImage;
	public static Image frontNinjaImage;
	public static Image frontMarineImage;
	public static Image frontGunnerImage;
	public static Image frontGunnermanImage;
	// Units — back
	public static Image backRobotImage;
	public static Image backNinjaImage;
	public static Image backMarineImage;
	public static Image backGunnerImage;
	public static Image backGunnermanImage;
	// Spells
	public static Image deadRayImage;
	public static Image doublePowerImage;
	public static Image dynamicShieldImage;
	public static Image healImage;
	// Trains
	public static Image greenTrainImage;
	public static Image greyTrainImage;
	// Misc
	public static Image plusImage;
	public static Image earthGreen;


	/**
	 * Private so the class is used only through its static members.
	 */
	private GameResources() {
		// Prevent instantiation
	}


	/**
	 * Reads the stored settings and loads the startup resources.
	 *
	 * @return true if all assets were loaded successfully; false otherwise.
	 */
	public static boolean loadStartupResources() {
		try {
			byte[] settingsData = readSettings();
			// Only bytes 0 to 2 are read: 0 is animations, 1 is hints, 2 is sound, and any value
			// other than 1 means off. A shorter record leaves the current flags unchanged.
			if (settingsData != null && settingsData.length >= 4) {
				animationsEnabled = settingsData[0] == 1;
				hintsEnabled = settingsData[1] == 1;
				soundEnabled = settingsData[2] == 1;
			}
			// Each font gets its model before the line height is read.
			ui.Display2.primaryField.model = ui.Display2.primaryModel;
			ui.Display2.secondaryField.model = ui.Display2.secondaryModel;
			lineHeight = ui.Display2.primaryField.height();
			splashImage = Image.createImage("/game_splash.png");
			earthShadowImage = Image.createImage("/earth_shadow.png");
			gameBackground = Image.createImage("/game_bg.png");
			gameLogo = Image.createImage("/game_logo.png");
			shopMapImage = Image.createImage("/map_shop.png");
			menuMapImage = Image.createImage("/map_menu.png");
			shopSelectedImage = Image.createImage("/shop_selected.png");
			menuCursor = Image.createImage("/menu_cursor.png");
			shopCursor = Image.createImage("/shop_cursor.png");
			shopArrows = Image.createImage("/shop_arrows.png");
			Image.createImage("/shop_scroll.png");
			Utils.collectGarbage(300L);
			return true;
		} catch (Exception error) {
			Utils.reportError(error);
		}

		return false;
	}

	/**
	 * Loads the bulk of the game assets; animated resources are loaded only
	 * when animations are enabled.
	 *
	 * @return true once the last loading stage succeeds; false otherwise.
	 */
	public static boolean loadGameResources() {
		try {
			// Planets and environment
			earthGreen = Image.createImage("/earth_green.png");
			earthGray = Image.createImage("/earth_gray.png");
			earthRuins = Image.createImage("/earth_ruins.png");
			portalAnimation = Image.createImage("/anim_portal.png");

			// Buildings and units
			Utils.collectGarbage(300L);
			// Both helpers catch their own exceptions, so a missing building or unit image is
			// reported there and does not stop this method.
			loadBuildingImages(false);
			loadUnitImages(false);

			// Lords
			lordGreen = Image.createImage("/lord_green.png");
			lordGray = Image.createImage("/lord_gray.png");
			lordShadow = Image.createImage("/lord_shadow.png");

			// Icons
			planetIcons = Image.createImage("/icons_planets.png");
			lordIcons = Image.createImage("/icons_lord.png");
			loginIcons = Image.createImage("/icons_login.png");
			logoIcons = Image.createImage("/icons_logos.png");
			sbIcons = Image.createImage("/icons_sb.png");
			unitIcons = Image.createImage("/icons_unit.png");
			techHaosIcons = Image.createImage("/icons_tech_haos.png");
			techOrderIcons = Image.createImage("/icons_tech_order.png");
			techIcons = Image.createImage("/icons_tech.png");
			messageCover = Image.createImage("/message_cover.png");
			buildingIcons = Image.createImage("/icons_building.png");
			portalIcons = Image.createImage("/icons_portal.png");
			treasureIcons = Image.createImage("/icons_treasure.png");
			busyOverlay = Image.createImage("/icons_busy.png");
			disabledOverlay = Image.createImage("/icons_disabled.png");

			// Pictures
			sidesPic = Image.createImage("/pic_sides.png");
			sbPic = Image.createImage("/pic_sb.png");
			moneyPic = Image.createImage("/pic_money.png");
			messageArrows = Image.createImage("/message_arrows.png");
			treasurePic = Image.createImage("/pic_treasure.png");
			plusImage = Image.createImage("/plus.png");

			// Battle resources
			Utils.collectGarbage(300L);
			battleIcons = Image.createImage("/battle_icons.png");
			battleDigits = Image.createImage("/battle_digits.png");
			battleCursor = Image.createImage("/battle_cursor.png");
			battleShield = Image.createImage("/battle_shield.png");
			battleBlood = Image.createImage("/battle_blood.png");
			battleSparks = Image.createImage("/battle_sparks.png");
			// Special abilities
			deadRayImage = Image.createImage("/sb_dead_ray.png");
			doublePowerImage = Image.createImage("/sb_double_power.png");
			dynamicShieldImage = Image.createImage("/sb_dynamic_shield.png");
			healImage = Image.createImage("/sb_heal.png");
			// Shop and menu buttons
			shopDigits = Image.createImage("/shop_digits.png");
			shopPlus = Image.createImage("/shop_plus.png");
			shopUnits = Image.createImage("/shop_units.png");
			menuButtonImage = Image.createImage("/btn_menu.png");
			attackButtonImage = Image.createImage("/btn_attack.png");
			closeButtonImage = Image.createImage("/btn_close.png");
			Image.createImage("/btn_attention.png");
			Image.createImage("/btn_hint.png");
			clearButtonImage = Image.createImage("/btn_clear.png");
			russianButtonImage = Image.createImage("/btn_rus.png");
			latinButtonImage = Image.createImage("/btn_lat.png");
			numberButtonImage = Image.createImage("/btn_num.png");
			okButtonImage = Image.createImage("/btn_ok.png");

			// Sprite needs each image's width and height to be whole multiples of the 32x32 frame,
			// otherwise the constructor throws IllegalArgumentException.
			battleShieldSprite = new Sprite(battleShield, 32, 32);
			battleSparksSprite = new Sprite(battleSparks, 32, 32);
			battleBloodSprite = new Sprite(battleBlood, 32, 32);
			Utils.collectGarbage(300L);

			// Trains and explosions
			greyTrainImage = Image.createImage("/lord_grey_train.png");
			greenTrainImage = Image.createImage("/lord_green_train.png");
			explosionImage = Image.createImage("/battle_explosion.png");
			battleExplosionSprite = new Sprite(explosionImage, 32, 32);

			// Check animation flag before loading animated resources
			if (!animationsEnabled) {
				return true;
			}
		} catch (Exception error) {
			Utils.reportError(error);
			return false;
		} catch (OutOfMemoryError oom) {
			Utils.collectGarbage(300L);
			Utils.reportError(new RuntimeException("Приложению не хватает памяти для загрузки ресурсов.\nПопробуй отключить анимацию и запустить игру снова."));
			return false;
		}

		// This block runs only when the first stage loaded and animations are on.
		try {
			// Only loaded if animation is enabled
			if (!animationsEnabled) {
				return false;
			}

			greenPadImage = Image.createImage("/lord_green_pad.png");
			grayPadImage = Image.createImage("/lord_gray_pad.png");

			// Building animations
			barracksAnimation = Image.createImage("/anim_barracks.png");
			mineAnimation = Image.createImage("/anim_mine.png");
			science1Animation = Image.createImage("/anim_science1.png");
			science2Animation = Image.createImage("/anim_science2.png");
			spaceship1Animation = Image.createImage("/anim_spaceship1.png");
			spaceship2Animation = Image.createImage("/anim_spaceship2.png");

			return true;
		} catch (Exception error) {
			Utils.reportError(error);
		} catch (OutOfMemoryError oom) {
			Utils.collectGarbage(300L);
			Utils.reportError(new RuntimeException("Приложению не хватает памяти для загрузки ресурсов.\nПопробуй отключить анимацию и запустить игру снова."));
		}

		return false;
	}

	/**
	 * Reads the four-byte settings record from RMS. Returns defaults if unavailable.
	 *
	 * @return four-byte settings array
	 */
	public static byte[] readSettings() {
		try {
			RecordStore store = RecordStore.openRecordStore("LordsSettingsStore", true);
			// getNextRecordID() > 1 means a record has been added at some point. A new empty store
			// skips the scan and gets the default record.
			if (store.getNextRecordID() > 1) {
				for (RecordEnumeration enumeration = store.enumerateRecords(null, null, false); enumeration.hasNextElement(); ) {
					byte[] data = enumeration.nextRecord();
					if (data != null && data.length >= 4) {
						// The first record of at least four bytes wins, so this record is not
						// rebuilt from the current flags.
						store.closeRecordStore();
						return data;
					}
				}
			}

			store.closeRecordStore();
		} catch (Exception error) {
			Utils.reportError(error);
		}

		// The fallback uses the same byte layout as the stored record. Byte 3 is always 0.
		return new byte[]{
				animationsEnabled ? (byte) 1 : (byte) 0,
				hintsEnabled ? (byte) 1 : (byte) 0,
				soundEnabled ? (byte) 1 : (byte) 0,
				0
		};
	}

	/**
	 * Persists the given settings byte array into the record store.
	 *
	 * @param settings four-byte settings array to save
	 */
	public static void writeSettings(byte[] settings) {
		try {
			boolean saved = false;
			// The store name must match the one in readSettings.
			RecordStore store = RecordStore.openRecordStore("LordsSettingsStore", true);

			// Only the first existing record is overwritten, so repeated saves keep a single
			// settings record. Exactly 4 bytes are written, so settings must hold at least 4
			// bytes. A shorter array throws, and the error is reported.
			for (RecordEnumeration enumeration = store.enumerateRecords(null, null, true); enumeration.hasNextElement(); ) {
				int recordId = enumeration.nextRecordId();
				if (store.getRecord(recordId) != null) {
					store.setRecord(recordId, settings, 0, 4);
					saved = true;
					break;
				}
			}

			if (!saved) {
				store.addRecord(settings, 0, 4);
			}

			store.closeRecordStore();
		} catch (Exception error) {
			Utils.reportError(error);
		}
	}

	/**
	 * Saves or updates a login entry in the RMS.
	 *
	 * @param name      login name
	 * @param password  password
	 * @param level     the lord's level, saved as its absolute value
	 * @param chaos     the lord's side (written as 0 for Chaos)
	 */
	public static void saveLogin(String name, String password, int level, boolean chaos) {
		try {
			// The flag is stored inverted: chaos true is written as 0, and loadLogins turns 0
			// back into true.
			int sideFlag = chaos ? 0 : 1;
			int absoluteLevel = Math.abs(level);
			// Record layout is "name|password|level|flag|". Example: "bob", "pw", -3, true
			// gives "bob|pw|3|0|". A '|' inside name or password would shift the fields for
			// loadLogins and the prefix matches.
			String record = new StringBuffer().append(name).append('|').append(password).append('|').append(absoluteLevel).append('|').append(sideFlag).append('|').toString();
			byte[] recordBytes = record.getBytes();
			RecordStore store = RecordStore.openRecordStore("LordsLoginStore", true);
			boolean saved = false;

			for (RecordEnumeration enumeration = store.enumerateRecords(null, null, true); enumeration.hasNextElement(); ) {
				int recordId = enumeration.nextRecordId();
				byte[] existing = store.getRecord(recordId);
				if (existing != null) {
					String existingRecord = new String(existing);
					// Matching on the "name|" prefix keeps one record per name: a later save
					// replaces the password, level and side. The trailing '|' stops "bob" from
					// matching "bobby".
					if (existingRecord.startsWith(new StringBuffer().append(name).append('|').toString())) {
						store.setRecord(recordId, recordBytes, 0, recordBytes.length);
						saved = true;
						break;
					}
				}
			}

			if (!saved) {
				// An unknown name adds a new record, so records come back from the store in
				// whatever order the enumeration gives.
				store.addRecord(recordBytes, 0, recordBytes.length);
			}

			store.closeRecordStore();
		} catch (Exception ex) {
			Utils.reportError(ex);
		}
	}

	/**
	 * Removes a saved login entry.
	 *
	 * @param name     login name
	 * @param password password
	 */
	public static void removeLogin(String name, String password) {
		try {
			RecordStore store = RecordStore.openRecordStore("LordsLoginStore", true);
			if (store.getNextRecordID() > 1) {
				for (RecordEnumeration enumeration = store.enumerateRecords(null, null, false); enumeration.hasNextElement(); ) {
					int recordId = enumeration.nextRecordId();
					// Both name and password must match. Every matching record is deleted, not
					// only the first.
					if (new String(store.getRecord(recordId)).startsWith(new StringBuffer().append(name).append("|").append(password).append("|").toString())) {
						store.deleteRecord(recordId);
					}
				}
			}

			store.closeRecordStore();
		} catch (Exception error) {
			Utils.reportError(error);
		}
	}

	/**
	 * Loads all stored logins and returns cards for UI rendering. Also appends
	 * two default cards.
	 *
	 * @return vector of cards
	 */
	public static Vector loadLogins() {
		Vector result = new Vector();
		try {
			RecordStore store = RecordStore.openRecordStore("LordsLoginStore", true);
			if (store.getNextRecordID() > 1) {
				for (RecordEnumeration enumeration = store.enumerateRecords(null, null, false); enumeration.hasNextElement(); ) {
					// Bytes go back to a String with the platform default encoding, the same one
					// saveLogin used with getBytes().
					String record = new String(enumeration.nextRecord());
					int length = record.length();
					int i = 0;

					// Parse format "name|password|level|sideFlag|"
					for (; i < length && record.charAt(i) != '|'; ++i) {
					}

					String name = record.substring(0, i);
					++i;
					int start = i;
					for (; i < length && record.charAt(i) != '|'; ++i) {
					}

					String password = record.substring(start, i);
					++i;
					int numberStart = i;
					for (; i < length && record.charAt(i) != '|'; ++i) {
					}

					// A record with a missing or non-numeric field throws NumberFormatException
					// here. That ends the scan, and only the cards parsed so far are kept.
					int level = Integer.parseInt(record.substring(numberStart, i));
					++i;
					numberStart = i;
					for (; i < length && record.charAt(i) != '|'; ++i) {
					}

					boolean chaos = Integer.parseInt(record.substring(numberStart, i)) == 0;
					// level gets Math.abs again here, matching saveLogin.
					Card card = Card.newLoginCard(name, password, Math.abs(level), chaos);
					result.addElement(card);
				}
			}

			store.closeRecordStore();
		} catch (Exception error) {
			Utils.reportError(error);
		}

		// The two intro cards are always added last, even when the store is empty or reading
		// failed.
		result.addElement(Card.newAuthIntroCard(true));
		result.addElement(Card.newAuthIntroCard(false));
		return result;
	}

	/**
	 * Returns multiples of 32; any id other than 1 to 5 gets 160.
	 */
	public static int getLevelOffset(int levelId) {
		switch (levelId) {
			case 1:
				return 64;
			case 2:
				return 96;
			case 3:
				return 0;
			case 4:
				return 32;
			case 5:
				return 128;
			default:
				return 160;
		}
	}

	/**
	 * Multiples of 32, not in id order: ids 7 to 10 go down from 288 to 192. Any other id gets
	 * 320.
	 */
	public static int getTileOffset(int tileId) {
		switch (tileId) {
			case 1:
				return 0;
			case 2:
				return 32;
			case 3:
				return 64;
			case 4:
				return 128;
			case 5:
				return 96;
			case 6:
				return 160;
			case 7:
				return 288;
			case 8:
				return 256;
			case 9:
				return 224;
			case 10:
				return 192;
			default:
				return 320;
		}
	}

	/**
	 * Highlighted offsets are multiples of 32. Plain offsets go down by 11 (33, 22, 11). Slot 1
	 * and unknown ids give 0 either way.
	 */
	public static int getSlotOffset(int slotId, boolean highlighted) {
		switch (slotId) {
			case 1:
				return 0;
			case 2:
				if (highlighted) {
					return 64;
				}

				return 33;
			case 3:
				if (highlighted) {
					return 96;
				}

				return 22;
			case 4:
				if (highlighted) {
					return 32;
				}

				return 11;
			default:
				return 0;
		}
	}

	/**
	 * Returns the class name for a given type code.
	 *
	 * @param typeId the type identifier
	 * @return localized class name
	 */
	public static String getUnitClassName(int typeId) {
		// Type 1, and any id outside 2 to 7, gets the default name.
		switch (typeId) {
			case 2:
				return "Исследователь";
			case 3:
				return "Охотник";
			case 4:
				return "Добытчик";
			case 5:
				return "Захватчик";
			case 6:
				return "Защитник";
			case 7:
				return "Верховный Лорд";
			default:
				return "Боец";
		}
	}

	/**
	 * Loads unit images for both front and back views. Releases existing
	 * unit/building images if requested.
	 *
	 * @param releaseExisting whether to free existing images first
	 */
	private static void loadUnitImages(boolean releaseExisting) {
		// Clearing references first lets the old images be reclaimed before the new ones are
		// created.
		if (releaseExisting) {
			releaseUnitAndBuildingImages();
		}

		Utils.collectGarbage(200L);

		// If one load throws, images assigned before it keep their new values and the rest keep
		// their old ones, which are null on the first load.
		try {
			// Front-facing unit images
			frontRobotImage = Image.createImage("/unit_front_robot.png");
			frontNinjaImage = Image.createImage("/unit_front_ninja.png");
			frontMarineImage = Image.createImage("/unit_front_marine.png");
			frontGunnerImage = Image.createImage("/unit_front_gunner.png");
			frontGunnermanImage = Image.createImage("/unit_front_gunnerman.png");

			// Back-facing unit images
			backRobotImage = Image.createImage("/unit_back_robot.png");
			backNinjaImage = Image.createImage("/unit_back_ninja.png");
			backMarineImage = Image.createImage("/unit_back_marine.png");
			backGunnerImage = Image.createImage("/unit_back_gunner.png");
			backGunnermanImage = Image.createImage("/unit_back_gunnerman.png");
		} catch (Exception error) {
			Utils.reportError(error);
		}

		Utils.collectGarbage(200L);
	}

	/**
	 * Loads building images (barracks, command centers, mines, portals, science, spaceship).
	 *
	 * @param releaseExisting whether to release existing building/unit images first
	 */
	private static void loadBuildingImages(boolean releaseExisting) {
		if (releaseExisting) {
			releaseUnitAndBuildingImages();
		}

		Utils.collectGarbage(200L);

		try {
			barracksBuildImage = Image.createImage("/build_barracks.png");
			commandBuildImage = Image.createImage("/build_command.png");
			command2BuildImage = Image.createImage("/build_command2.png");
			mineBuildImage = Image.createImage("/build_mine.png");
			portalBuildImage = Image.createImage("/build_portal.png");
			scienceBuildImage = Image.createImage("/build_science.png");
			spaceshipBuildImage = Image.createImage("/build_spaceship.png");
		} catch (Exception error) {
			Utils.reportError(error);
		}

		Utils.collectGarbage(200L);
	}

	/**
	 * Release references to all previously loaded unit and building images.
	 */
	private static void releaseUnitAndBuildingImages() {
		// Buildings
		barracksBuildImage = null;
		commandBuildImage = null;
		command2BuildImage = null;
		mineBuildImage = null;
		portalBuildImage = null;
		scienceBuildImage = null;
		spaceshipBuildImage = null;

		// Units (back/front)
		backGunnermanImage = null;
		backMarineImage = null;
		backNinjaImage = null;
		backRobotImage = null;
		backGunnerImage = null;

		frontGunnermanImage = null;
		frontMarineImage = null;
		frontNinjaImage = null;
		frontRobotImage = null;
		frontGunnerImage = null;
	}

	/**
	 * Plays the requested sound fx, if enabled. Sounds are loaded as MIDI
	 * resources from the packaged files.
	 *
	 * @param sfxId numerical identifier of the sound effect
	 */
	public static void playSound(int sfxId) {
		// With sound off, this returns before any resource is opened.
		if (!soundEnabled) {
			return;
		}

		InputStream audioStream = null;
		Runtime runtime = Runtime.getRuntime();

		try {
			switch (sfxId) {
				case 1:
					audioStream = runtime.getClass().getResourceAsStream("/snd_shot_sniper.mid");
					break;
				case 2:
					audioStream = runtime.getClass().getResourceAsStream("/snd_shot_gunner.mid");
					break;
				case 3:
					audioStream = runtime.getClass().getResourceAsStream("/snd_shot_robot.mid");
					break;
				case 4:
					audioStream = runtime.getClass().getResourceAsStream("/snd_rocket.mid");
					break;
				case 5:
					audioStream = runtime.getClass().getResourceAsStream("/snd_sword.mid");
					break;
				case 6:
					audioStream = runtime.getClass().getResourceAsStream("/snd_explosion.mid");
					break;
				case 7:
					audioStream = runtime.getClass().getResourceAsStream("/snd_sb_deadray.mid");
					break;
				case 8:
					audioStream = runtime.getClass().getResourceAsStream("/snd_sb_other.mid");
					break;
				case 9:
					audioStream = runtime.getClass().getResourceAsStream("/snd_attack.mid");
					break;
				case 10:
					audioStream = runtime.getClass().getResourceAsStream("/snd_message.mid");
					break;
				// An unknown id returns here and skips the collectGarbage call at the end, as does
				// a missing resource below.
				default:
					return;
			}

			if (audioStream == null) {
				return;
			}

			Player player = Manager.createPlayer(audioStream, "audio/midi");
			// Once the sound has played, the player is closed, which releases it and its stream.
			player.addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player ended, String event, Object data) {
					if (PlayerListener.END_OF_MEDIA.equals(event)) {
						ended.close();
					}
				}
			});
			// realize and prefetch move the player through its states explicitly before start.
			player.realize();
			player.prefetch();
			player.start();
		} catch (Exception e) {
			// Intentionally swallow sound playback errors
		}

		Utils.collectGarbage(200L);
	}
}
