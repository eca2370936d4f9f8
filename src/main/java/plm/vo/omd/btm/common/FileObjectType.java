package plm.vo.omd.btm.common;

/**
 * Business types the platform itself relies on.
 */
public class FileObjectType {

	/**
	 * The business type that holds the file data.
	 */
	public static final String FILE_DATA_TABLE = "filedata";
}
