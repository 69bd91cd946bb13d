package unnamed;

/** The base of the settings classes (SyncSettings); it adds nothing of its own. */
public class SettingsBase {
}
