/*
 * Builds one chat line from TextComponents and sends it to a sender. Plain parts are colorized
 * legacy text; clickable parts also carry hover text and run a slash command when clicked. The
 * public overloads differ only in layout: text plus one link, text plus a link plus trailing text,
 * or two links between three texts.
 */
package m.h.clans.util;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.command.CommandSender;

public class Message {

	public static void textRunnable(CommandSender sender, String text, String clickText, String hover, String command) {
		send(sender, text(text), click(clickText, hover, command));
	}

	public static void textRunnable(CommandSender sender, String text, String clickText, String hover, String text2, String command) {
		send(sender, text(text), click(clickText, hover, command), text(text2));
	}

	public static void textRunnable(CommandSender sender, String text, String click1, String text2, String click2, String text3,
			String hover1, String hover2, String command1, String command2) {
		send(sender, text(text), click(click1, hover1, command1), text(text2), click(click2, hover2, command2), text(text3));
	}

	private static TextComponent text(String s) {
		return new TextComponent(TextComponent.fromLegacyText(Strings.colorize(s)));
	}

	private static TextComponent click(String s, String hover, String command) {
		TextComponent click = text(s);
		click.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(Strings.colorize(hover))));
		// The slash is added here, so callers pass commands without it: "c accept Foo" runs /c
		// accept Foo.
		click.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/" + command));
		return click;
	}

	private static void send(CommandSender sender, TextComponent... parts) {
		sender.spigot().sendMessage(new TextComponent(parts));
	}
}
