// Stand-in for the Bukkit API's ChatColor: the colours the plugin uses, handed on to BungeeCord's ChatColor.
package org.bukkit;

public enum ChatColor {

	/**
	 * Only three of Bukkit's colours.
	 */
	GREEN(net.md_5.bungee.api.ChatColor.GREEN), RED(net.md_5.bungee.api.ChatColor.RED), GRAY(net.md_5.bungee.api.ChatColor.GRAY);

	private final net.md_5.bungee.api.ChatColor color;

	ChatColor(net.md_5.bungee.api.ChatColor color) {
		this.color = color;
	}

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}

	@Override
	public String toString() {
		return color.toString();
	}
}
