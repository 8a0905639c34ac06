/*
 * Small static helpers for the game. They cover pausing and error reporting through the shared
 * controller's pending error, big-endian 16-bit packing, placeholder text formatting, sending an
 * SMS while a shared sending flag is raised, and listing the transition choices that the menu's
 * ids 71 to 73 switch between.
 */
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import ui.ComponentBase;


public final class Utils
{

	 public static void sleep(long millis)
	{
		 // An interrupted sleep just returns early, without re-raising the interrupt.
		 try 
		{
			 Thread.sleep(millis);
		} 
		 catch (InterruptedException ignored) 
		{
		}
	}

	 /**
	  * Picks a user message by error type, and marks it pending, for the loop to show. For
	  * out-of-memory errors it first runs the collector with a 500 ms pause. A null getMessage
	  * appears as "null".
	  */
	 public static void reportError(Throwable error)
	{
		 String message;
		 if(error instanceof OutOfMemoryError)
		{
			 collectGarbage(500);
			 message = "Приложению не хватает памяти для загрузки ресурсов.\nПопробуй отключить анимацию и запустить игру снова.";
		}
		 else if(error instanceof NullPointerException || error instanceof IllegalArgumentException
		         || error instanceof ArrayIndexOutOfBoundsException)
		{
			 message = "Ошибка ресурсов приложения";
		}
		 else
		{
			 message = "Ошибка приложения.\n" + error.getMessage();
		}
		 GameController app = GameController.getInstance();
		 app.errorDetail = message;
		 app.pendingError = true;
	}

	 public static void collectGarbage(long delayMillis)
	{
		 System.gc();
		 sleep(delayMillis);
	}

	 public static void writeShort(byte[] buffer, int offset, int value)
	{
		 // Big-endian, and only the low 16 bits are kept: 0x1234 stores 0x12 then 0x34.
		 buffer[offset] = (byte)(value >> 8);
		 buffer[offset + 1] = (byte)value;
	}

	 public static short readShort(byte[] buffer, int offset)
	{
		 // The short cast sign-extends, so the bytes 0xFF, 0xFE read back as -2.
		 return (short)(((buffer[offset] & 255) << 8) | (buffer[offset + 1] & 255));
	}

	 public static int selectIfMask(int value, int mask, int result)
	{
		 // Returns result when the value shares any bit with the mask: value 6 with mask 4 gives
		 // result, and value 2 with mask 4 gives 0.
		 if((value & mask) == 0)
			return 0;
		 return result;
	}

	 public static int sign(int value)
	{
		 // Dividing the absolute value by the value gives 1 for positive input and -1 for negative
		 // input.
		 if(value != 0)
			return Math.abs(value) / value;
		 return 0;
	}

	 public static String formatWithArg(String template, String arg)
	{
		 // Only &1 is filled; &2 and &3 in the template become empty.
		 return formatTemplate(template, arg, "", "");
	}

	 public static String formatTemplate(String template, String arg1, String arg2, String arg3)
	{
		 StringBuffer result = new StringBuffer();
		 int length = template.length();
		 for(int i = 0; i < length; i++)
		{
			 char c = template.charAt(i);
			 // A '&' at the end, or one followed by anything but 1 to 3, is copied as is: "A&1B&4"
			 // with arg1 "x" gives "AxB&4".
			 if(c == '&' && i < length - 1)
			{
				 char code = template.charAt(i + 1);
				 switch(code)
				{
					 case '1':
					result.append(arg1);
						 i++;
						 continue;
					
					 case '2':
					result.append(arg2);
						 i++;
						 continue;
					
					 case '3':
					result.append(arg3);
						 i++;
						 continue;
					
				}
			}
			result.append(c);
		}
		 return result.toString();
	}

	 public static boolean sendSms(String number, String text)
	{
		 MessageConnection connection;
		 TextMessage message;
		 try 
		{
			 // The shared sending flag stays raised while the connection is open and is cleared on
			 // both the success and failure paths.
			 GameController.sending = true;
			 connection = (MessageConnection)Connector.open("sms://" + number);
			 try 
			{
				 message = (TextMessage)connection.newMessage("text");
				 message.setPayloadText(text);
				 connection.send(message);
			} 
			 finally 
			{
				 // Closing in finally releases the connection even when creating or sending the
				 // message throws; the outer catch then reports false.
				 connection.close();
			}
			 GameController.sending = false;
			 return true;
		} 
		 catch (Exception ignored) 
		{
			 GameController.sending = false;
			 return false;
		}
	}

	 /**
	  * While a transition is under way, writes the two ids from 71 to 73 that differ from the
	  * current kind: kind 1 writes 72 and 73. It returns the index after the last one written.
	  * targets needs room for two more entries; when no transition is under way, or the kind is
	  * not 1 to 3, the index comes back unchanged.
	  */
	 public static int appendRoleIds(int[] targets, int index)
	{
		 if(ComponentBase.transitioning)
		{
			 switch(ComponentBase.transitionKind)
			{
				 case 1:
						targets[index++] = 72;
						targets[index++] = 73;
						break;
					
					 case 2:
						targets[index++] = 71;
						targets[index++] = 73;
						break;
					
					 case 3:
						targets[index++] = 71;
						targets[index++] = 72;
						break;
					
				}
		}
		 return index;
	}

}
