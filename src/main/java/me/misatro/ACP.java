/*
 * Filters player chat on a Bukkit server. Each message may first be normalised by mapping accented
 * letters and look-alike symbols to plain letters, then it is split into space-separated words and
 * checked against the configured blacklist and whitelist. A match cancels the message, tells the
 * sender and runs the configured punishment commands from the console. After filtering, an
 * optional per-player cooldown cancels messages sent too soon after the last recorded one.
 * onEnable writes the default config keys and then registers the join listener, the command
 * executor and this class as the chat listener; the cooldowns map is the only state carried
 * between chat events.
 */
package me.misatro;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ACP extends JavaPlugin implements Listener {

   FileConfiguration config;
   File cfile;


   /**
    * Maps a player's UUID to the time in milliseconds when their cooldown window opened; an entry
    * is added on a message with no entry and removed when a later message arrives after the
    * window.
    */
   private Map<UUID, Long> cooldowns = new HashMap<UUID, Long>();
   /**
    * Read once when the plugin object is built, so a later config reload does not change the
    * cooldown length.
    */
   private final int cdtime = getConfig().getInt("cooldowntime");
   /**
    * Cooldown length in milliseconds, e.g. cooldowntime 3 gives 3000.
    */
   private final int waitTime = cdtime*1000;                               

   @Override
   public void onEnable() {

      Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "ACP: Anti Curse Pro " + "Version: " + this.getDescription().getVersion() + ChatColor.GREEN + " By ExampleDev" + " Enabled!");
      config = getConfig();
      // copyDefaults makes saveConfig write each default below into config.yml for keys the file
      // lacks, leaving values already set untouched.
      config.options().copyDefaults(true);
      config.addDefault("prefix", "&cACP&f: ");
      config.addDefault("returnmessage", "Your message contained a banned word.");
      config.addDefault("nopermission", "You do not have permission to use that command.");
      config.addDefault("reload", "Anti Curse Pro configuration file has been reloaded.");
      config.addDefault("adminreload", "%player has reloaded the ACP configuration.");
      config.addDefault("returnspam", "You must wait %time more second(s) before you can send another message.");
      config.addDefault("antispam", true);
      config.addDefault("sensitive", true);
      config.addDefault("sensitivechars", true);
      config.addDefault("cooldowntime", 3);
      this.saveConfig();
      cfile = new File(this.getDataFolder(),"config.yml");

      PluginManager pm = this.getServer().getPluginManager();
      pm.registerEvents(new ACPJoinListener(this), this);
      getCommand("anticursepro").setExecutor(new ACPCommands(this));
      Bukkit.getServer().getPluginManager().registerEvents(this, this);

   }

   @EventHandler
   public void onPlayerChat(AsyncPlayerChatEvent e) {
      final Player p = e.getPlayer();

      // Config text uses & for colour codes; translating turns them into the section-sign codes
      // the client renders.
      String prefix = ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("prefix"));
      String sentmsg = e.getMessage();
      
      // Map accented letters and look-alike symbols to plain letters
      if(this.getConfig().getBoolean("sensitivechars")) {
    	  
		// Only the copy used by the sensitive check is rewritten; the non-sensitive branch below
		// reads the raw message. Because '@' becomes a and '!' becomes i, the word 'b@d!' is
		// checked as 'badi'.
		sentmsg = sentmsg.replace("Ç","c");
		sentmsg = sentmsg.replace("ü","u");
		sentmsg = sentmsg.replace("é","e");
		sentmsg = sentmsg.replace("â","a");
		sentmsg = sentmsg.replace("ä","a");
		sentmsg = sentmsg.replace("à","a");
		sentmsg = sentmsg.replace("å","a");
		sentmsg = sentmsg.replace("ç","c");
		sentmsg = sentmsg.replace("ê","e");
		sentmsg = sentmsg.replace("ë","e");
		sentmsg = sentmsg.replace("è","e");
		sentmsg = sentmsg.replace("ï","i");
		sentmsg = sentmsg.replace("î","i");
		sentmsg = sentmsg.replace("ì","i");
		sentmsg = sentmsg.replace("æ","ae");
		sentmsg = sentmsg.replace("Æ","ae");
		sentmsg = sentmsg.replace("ô","o");
		sentmsg = sentmsg.replace("ö","o");
		sentmsg = sentmsg.replace("ò","o");
		sentmsg = sentmsg.replace("û","u");
		sentmsg = sentmsg.replace("ù","u");
		sentmsg = sentmsg.replace("ÿ","y");
		sentmsg = sentmsg.replace("á","a");
		sentmsg = sentmsg.replace("í","i");
		sentmsg = sentmsg.replace("ó","o");
		sentmsg = sentmsg.replace("ú","u");
		sentmsg = sentmsg.replace("ñ","n");
		sentmsg = sentmsg.replace("Ñ","n");
		sentmsg = sentmsg.replace("œ","oe");
		sentmsg = sentmsg.replace("š","s");
		sentmsg = sentmsg.replace("Ÿ","y");
		sentmsg = sentmsg.replace("!", "i");
		sentmsg = sentmsg.replace("@", "a");
		sentmsg = sentmsg.replace("$", "s");
		sentmsg = sentmsg.replace(";", "i");
		sentmsg = sentmsg.replace(":", "i");
		sentmsg = sentmsg.replace("|", "i");
		sentmsg = sentmsg.replace("¢","c");
		sentmsg = sentmsg.replace("£","e");
		sentmsg = sentmsg.replace("¥","y");
		sentmsg = sentmsg.replace("ƒ","f");
		sentmsg = sentmsg.replace("¡","i");
		sentmsg = sentmsg.replace("ß","b");
		sentmsg = sentmsg.replace("µ","u");
		sentmsg = sentmsg.replace("€","e");
		sentmsg = sentmsg.replace("Œ","ce");
		sentmsg = sentmsg.replace("™","tm");
		sentmsg = sentmsg.replace("©","c");
		sentmsg = sentmsg.replace("®","r");
		sentmsg = sentmsg.replace("À","a");
		sentmsg = sentmsg.replace("Á","a");
		sentmsg = sentmsg.replace("Â","a");
		sentmsg = sentmsg.replace("Ã","a");
		sentmsg = sentmsg.replace("Ä","a");
		sentmsg = sentmsg.replace("Å","a");
		sentmsg = sentmsg.replace("È","e");
		sentmsg = sentmsg.replace("É","e");
		sentmsg = sentmsg.replace("Ê","e");
		sentmsg = sentmsg.replace("Ë","e");
		sentmsg = sentmsg.replace("Ì","i");
		sentmsg = sentmsg.replace("Í","i");
		sentmsg = sentmsg.replace("Î","i");
		sentmsg = sentmsg.replace("Ï","i");
		sentmsg = sentmsg.replace("Ð","d");
		sentmsg = sentmsg.replace("Ò","o");
		sentmsg = sentmsg.replace("Ó","o");
		sentmsg = sentmsg.replace("Õ","o");
		sentmsg = sentmsg.replace("Ô","o");
		sentmsg = sentmsg.replace("Ö","o");
		sentmsg = sentmsg.replace("×","x");
		sentmsg = sentmsg.replace("Ø","o");
		sentmsg = sentmsg.replace("Ù","u");
		sentmsg = sentmsg.replace("Ú","u");
		sentmsg = sentmsg.replace("Û","u");
		sentmsg = sentmsg.replace("Ü","u");
		sentmsg = sentmsg.replace("Ý","y");
		sentmsg = sentmsg.replace("Þ","p");
		sentmsg = sentmsg.replace("ã","a");
		sentmsg = sentmsg.replace("õ","o");
		sentmsg = sentmsg.replace("ð","d");
		sentmsg = sentmsg.replace("ø","o");
		sentmsg = sentmsg.replace("ü","u");
		sentmsg = sentmsg.replace("ý","y");
		sentmsg = sentmsg.replace("þ","p");  	  
      }



      // Lowercased and split on single spaces, so whitelist entries only match when written in
      // lower case as whole words.
      for(String wword : sentmsg.toLowerCase().split(" ")) {
    	  
    	// Whitelisted words skip the blacklist entirely, which lets a harmless word that contains
    	// a banned substring through.
    	if(!this.getConfig().getStringList("whitelist").contains(wword)) {  
    	  
      if (this.getConfig().getBoolean("sensitive")) {
         for(String word : this.getConfig().getStringList("blacklist")) {         
            // Substring test: the blacklist entry 'cat' also matches the token 'concatenate'. Each
            // matching pair of token and entry repeats the notice and the punishments.
            if(wword.contains(word)) {
            	if (!e.getPlayer().hasPermission("acp.bypass")) {
                String msg = this.getConfig().getString("returnmessage");
                msg = msg.replace("%player", p.getName());
                // Dropping the cooldown entry lets the antispam step below record a fresh start
                // time for this blocked message.
                cooldowns.remove(p.getUniqueId());
                e.setCancelled(true);
                String translated = ChatColor.translateAlternateColorCodes('&', msg);
                p.sendMessage(prefix + translated);
                for(String command : this.getConfig().getStringList("punishments")) {
                   final String punishment = command.replace("%player", p.getName());
                   // The chat event runs off the main server thread, so runTask schedules the
                   // console command onto it, with %player already replaced by the sender's name.
                   Bukkit.getScheduler().runTask(this, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), punishment));
                }
            	}
            }
         }
      }
    	  
    	}
      }
      
      // Non-sensitive mode compares whole lowercased words of the unmodified message for exact
      // equality with blacklist entries and does not consult the whitelist.
      if(!this.getConfig().getBoolean("sensitive")) {
      for (String word : e.getMessage().toLowerCase().split(" ")) {
         if(this.getConfig().getStringList("blacklist").contains(word)) {
        	if (!e.getPlayer().hasPermission("acp.bypass")) {
            String msg = this.getConfig().getString("returnmessage");
            msg = msg.replace("%player", p.getName());
            cooldowns.remove(p.getUniqueId());
            e.setCancelled(true);
            String translated = ChatColor.translateAlternateColorCodes('&', msg);
            e.getPlayer().sendMessage(prefix + translated);
            for(String command : this.getConfig().getStringList("punishments")) {
                final String punishment = command.replace("%player", p.getName());
                Bukkit.getScheduler().runTask(this, () -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), punishment));
             }
        	}
         }
      }
      }
      
      // Runs even for messages already cancelled by the word checks above.
      if(this.getConfig().getBoolean("antispam")) {
          if(cooldowns.containsKey(p.getUniqueId())) {
              // Milliseconds since the window opened, kept as a double so the remaining time below
              // shows fractions.
              double diff = System.currentTimeMillis() - cooldowns.get(p.getUniqueId());
              if(!e.getPlayer().hasPermission("acp.bypass")) {
              if(diff < waitTime) {
                  e.setCancelled(true);
                  String msg = this.getConfig().getString("returnspam");
                  // Remaining seconds: with waitTime 3000 and diff 1200, 3000/1000 is the integer
                  // 3 and 1200/1000 is 1.2 as a double, giving 1.8.
                  msg = msg.replace("%time", String.valueOf(waitTime/1000-diff/1000));
                    msg = msg.replace("%player", p.getName());
                    String translated = ChatColor.translateAlternateColorCodes('&', msg);
                    e.getPlayer().sendMessage(prefix + translated);
              }
              // The late message is allowed and closes the window without opening a new one, so
              // the next message starts a fresh window.
              if(diff >= waitTime) {
                  cooldowns.remove(p.getUniqueId());
              }
              }
          }else {
              // The first message of a window is allowed and stamps its time.
              cooldowns.put(p.getUniqueId(), System.currentTimeMillis());
          }
      }
      
      
 }


}
