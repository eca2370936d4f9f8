/*
 * Loads imageIcon.properties, found beside this class, once at class initialization and serves its
 * values by key.
 */
package plm.vo.omd.btm.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;

public class ImageIconConfig
{
	private static PropertyResourceBundle resourceBundle = null;
	static
	{
		try
		{
			if (resourceBundle == null)
			{
				InputStream ins = ImageIconConfig.class.getResourceAsStream("imageIcon.properties");
				if (ins != null)
				{
					resourceBundle = new PropertyResourceBundle(ins);
					ins.close();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getProperty(String strKey)
	{
		try
		{
			// A missing key, or a bundle left null by a failed load, is caught and answered with
			// "", never null.
			return resourceBundle.getString(strKey);
		}
		catch (Exception e)
		{

			return "";
		}
	}
}
