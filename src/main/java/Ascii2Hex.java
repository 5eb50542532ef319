/*
 * A form with two text fields that converts between text and hexadecimal. The HEX command turns
 * each character's low byte into two uppercase hex digits. The ASCII command reads digit pairs
 * back into characters and shows an error alert if the length is odd or a digit is not hex. Back
 * returns to the parent's start screen, and any other command is passed on to the parent.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class Ascii2Hex extends Form implements CommandListener
{
	private midlet parent;
	private Display display;

	private Command 
		cmdToHex = new Command("В HEX", Command.ITEM, 1),
		cmdToAscii = new Command("В ASCII", Command.ITEM, 2),
		cmdBack = new Command("Назад", Command.BACK, 3);

	private TextField Ascii, Hex;

	public Ascii2Hex(midlet parent, Display display) 
	{
		super("ASCII<->HEX");
		this.parent = parent;
		this.display = display;
		Ascii = new TextField("ASCII:", "", 256, TextField.ANY);
		Hex = new TextField("HEX:", "", 512, TextField.ANY);
		append(Ascii);
		append(Hex);
		addCommand(cmdToHex);
		addCommand(cmdToAscii);
		addCommand(cmdBack);
		addCommand(parent.cmdAbout);
		addCommand(parent.cmdExit);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) 
	{
		if (c == cmdToHex) 
		{
			String str = Ascii.getString();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < str.length(); i++)
				hex.append(Integer.toHexString((str.charAt(i) & 0xff) | 0x100).substring(1));
			Hex.setString(hex.toString().toUpperCase());
		} 
		else if (c == cmdToAscii) 
		{
			String hex = Hex.getString();
			StringBuffer str = new StringBuffer();
			for (int i = 0; i < hex.length(); i += 2) 
			{
				int hi = Character.digit(hex.charAt(i), 16);
				// For an odd-length string the last digit has no partner, so lo becomes -1 and the
				// input is rejected.
				int lo = i + 1 < hex.length() ? Character.digit(hex.charAt(i + 1), 16) : -1;
				if (hi < 0 || lo < 0) 
				{
					// The alert goes back to this form, and the ASCII field keeps its previous
					// text.
					display.setCurrent(new Alert("Ошибка", "Вы ввели неверную HEX-строку", null, AlertType.ERROR), this);
					return;
				}
				str.append((char) (hi * 16 + lo));
			}
			Ascii.setString(str.toString());
		} 
		else if (c == cmdBack) 
			parent.startApp();
		else
			parent.commandAction(c, s);
	}
}
