/*
 * Converts an integer typed in one radix (2 to 36) into another and shows the result in a form,
 * with extra commands for an ASCII/HEX screen, an about alert and exit. The constructor builds the
 * form and registers itself as its command listener, startApp shows it, and commandAction
 * dispatches by command identity. Any bad base or number stops the conversion with an error alert
 * and leaves the result field unchanged.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import teldetec.microedition.lcdui.MIDhack;

public class midlet extends MIDhack implements CommandListener
{
	private Display display;

	private Command 
		cmdGo = new Command("Преобразовать", Command.ITEM, 1),
		cmdAscii = new Command("ASCII<->HEX", Command.ITEM, 2);
	public Command
		cmdAbout = new Command("О программе", Command.ITEM, 3),
		cmdExit = new Command("Выход", Command.EXIT, 4);

	private Form main;
	private TextField NumberFrom, NumberTo, NotationFrom, NotationTo;

	public midlet() 
	{
		display = Display.getDisplay(this);
		main = new Form("Конвертер С.С.");
		// The input is limited to 12 characters, so very long digit strings can't be entered at
		// all.
		NumberFrom = new TextField("Число:", "", 12, TextField.ANY);
		NotationFrom = new TextField("В системе счисления:", "10", 2,TextField.NUMERIC);
		NotationTo = new TextField("Конвертировать в систему:", "16", 2,TextField.NUMERIC);
		NumberTo = new TextField("Результат:", "", 256, TextField.ANY);
		main.append(NumberFrom);
		main.append(NotationFrom);
		main.append(NotationTo);
		main.append(NumberTo);
		main.addCommand(cmdGo);
		main.addCommand(cmdAscii);
		main.addCommand(cmdAbout);
		main.addCommand(cmdExit);
		main.setCommandListener(this);
	}

	protected void startApp() {display.setCurrent(main);}
	protected void pauseApp() {}
	protected void destroyApp(boolean unc) {}

	public void exit() 
	{
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * The alert is shown over whatever screen is current, and the display returns to that screen
	 * when the alert is dismissed.
	 */
	private void alert(String title, String str, AlertType atype) 
	{
		display.setCurrent(new Alert(title, str, null, atype), display.getCurrent());
	}

	public void commandAction(Command c, Displayable s) 
	{
		if (c == cmdGo) 
		{
			// These defaults are never used for output: if either base fails to parse, the method
			// returns.
			long number = 0;
			int bFrom = 10;
			int bTo = 16;
			try
			{
				bFrom = Integer.parseInt(NotationFrom.getString().trim());
				bTo = Integer.parseInt(NotationTo.getString().trim());
			}
			catch (NumberFormatException e) 
			{
				alert("Ошибка","Вы ввели не число в качестве основания С.С.", AlertType.ERROR);
				return;
			}

			// Long.parseLong rejects radixes outside 2..36, but Long.toString falls back to base
			// 10 for them, so both bases are checked here.
			if (bFrom<2 || bFrom>36 || bTo<2 || bTo>36) 
			{
				alert("Ошибка","Основание С.С.- от 2 до 36", AlertType.ERROR);
				return;
			}
			
			try 
			{
				// A leading minus is accepted, and digits beyond the long range throw. Example:
				// "ff" in base 16 gives 255, which prints as "11111111" in base 2.
				number = Long.parseLong(NumberFrom.getString().trim(),bFrom);
			} 
			catch (NumberFormatException e) 
			{
				alert("Ошибка","Вы ввели неверное число для конвертирования", AlertType.ERROR);
				return;
			}
			NumberTo.setString(Long.toString(number,bTo));
		} 
		else if (c == cmdAscii) 
		{
			display.setCurrent(new Ascii2Hex(this,display));
		}
		else if (c == cmdAbout) 
		{
			alert("О программе", "Конвертер систем счисления (с основанием от 2 до 36)\n(C) Jdoe, jdoe@site.example", AlertType.INFO);
		}
		else if (c == cmdExit)
			this.exit();
	}
}
