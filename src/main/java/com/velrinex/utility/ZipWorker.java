package com.velrinex.utility;

import java.io.IOException;

/**
 * Zips and unzips files by full path. Which format is produced depends on the implementation
 * obtained from ZipWorkerFactory.
 */
public interface ZipWorker
{
	/**
	 * @param zippedFileName  full path name of the file to be zipped.
	 * @param zippedDirectory full path name of the zip file to be created/updated.
	 */
	public void zip(String zippedFileName, String zippedDirectory) throws IOException;

	/**
	 * @param zippedFileName  full path name of the file to be zipped.
	 * @param zippedDirectory full path name of the zip file to be created/updated.
	 * @param entryName The name for the zipped file - for use with adding directories to ZIP files.
	 */
	public void zip(String zippedFileName, String zippedDirectory, String entryName) throws IOException;

	/**
	 * @param zippedFileName   full path name of the zipped file to be unzipped.
	 * @param unzippedDirectory full path name of the director to which the file unzip.
	 */
	public void unZip(String zippedFileName, String unzippedDirectory) throws IOException;
}
