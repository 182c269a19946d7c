/*
 * Sends a sender four clickable chat lines, one per class, each with the same hover hint and each
 * running the class command with its own argument when clicked.
 */
package m.h.clans.interactivechat;

import m.h.clans.util.Strings;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.command.CommandSender;

public class ClassList {

	/**
	 * Each line is a separate message built the same way: a colorized label, hover text, then a
	 * RUN_COMMAND click event. Adding a class means adding another block with its own label and
	 * command argument.
	 */
	public static void sendList(CommandSender s) {
		
		TextComponent click = new TextComponent(Strings.colorize("&f&l- &f&lTamer"));
		// This hover text is not passed through Strings.colorize, so it carries a section-sign
		// color code directly.
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("§bClicking me gives you the class.")));
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/c class tamer"));
		s.spigot().sendMessage(click);
		
		TextComponent click2 = new TextComponent(Strings.colorize("&f&l- &f&lExplosives Expert"));
		click2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("§bClicking me gives you the class.")));
		click2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/c class ee"));
		s.spigot().sendMessage(click2);
		
		TextComponent click3 = new TextComponent(Strings.colorize("&f&l- &f&lMonk Warrior"));
		click3.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("§bClicking me gives you the class.")));
		click3.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/c class monk"));
		s.spigot().sendMessage(click3);
		
		TextComponent click4 = new TextComponent(Strings.colorize("&f&l- &f&lAlchemist"));
		click4.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text("§bClicking me gives you the class.")));
		click4.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/c class a"));
		s.spigot().sendMessage(click4);
	}
}
