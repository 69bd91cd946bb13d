/*
 * Data holder that extends SettingsBase with public mutable fields; timestamp is a boxed Long, so
 * it can be null, while the boolean flags default to false.
 */
package unnamed;

import java.util.List;

public class SyncSettings extends SettingsBase {

	public boolean active;

	public Long timestamp;

	public boolean verified;

	public String host;

	public String token;

	public List<String> tags;

	public String title;

	public boolean pinned;

	public String branch;

	public String remote;

	public String author;

	public String email;

	public boolean hidden;

	public String comment;
}
