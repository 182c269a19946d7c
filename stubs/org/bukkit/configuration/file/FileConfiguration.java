// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
	protected FileConfiguration(org.bspfsystems.yamlconfiguration.file.FileConfiguration config) { super(config); }

	public void save(File file) throws IOException { ((org.bspfsystems.yamlconfiguration.file.FileConfiguration) section).save(file); }
}
