package com.obvario.workFlow.common;

import com.obvario.workFlow.exception.WorkFlowException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <p>Title: com.obvario.workFlow.common.FileUtil </p>
 * <p>Description: 文件操作工具类</p>
 *
 *
 */
public class FileUtil {
	
	/**
	 * This class holds only static helpers and cannot be instantiated.
	 */
	private FileUtil(){
		
	}
	
	/**
	 * 读文件内容
	 * @param filePath 文件路径
	 * @return 文件内容
	 */
	public static String readFileContent(String filePath){
		StringBuffer fileContent = new StringBuffer() ;
		File file = new File(filePath) ;
		FileReader fileReader = null ;
		BufferedReader bufferReader = null ;
		// A missing file gives "". Every line is followed by "\r" whatever it originally ended
		// with, so "a\nb" comes back as "a\rb\r". FileReader uses the platform default charset.
		// A read error is thrown as a WorkFlowException.
		if(file != null && file.exists()){
			try {
				fileReader = new FileReader(file) ;
				bufferReader = new BufferedReader(fileReader) ;
				String lineContent = bufferReader.readLine() ;
				while(lineContent != null){
					fileContent.append(lineContent) ;
					fileContent.append("\r") ;
					lineContent = bufferReader.readLine() ;
				}
			} catch(FileNotFoundException e){
				throw new WorkFlowException(e.getMessage(),e) ;
			} catch(IOException e){
				throw new WorkFlowException(e.getMessage(),e) ;
			}finally{
				if(bufferReader != null){
					try {
						bufferReader.close() ;
					} catch (IOException e) {
						throw new WorkFlowException(e.getMessage(),e) ;
					}
				}
				if(fileReader != null){
					try {
						fileReader.close() ;
					} catch (IOException e) {
						throw new WorkFlowException(e.getMessage(),e) ;
					}
				}
			}
		}
		return fileContent.toString() ;
	}
	
	/**
	 * 写文件内容
	 * @param filePath 文件路径
	 * @param fileContent 文件内容
	 */
	public static void writerFileContent(String filePath,String fileContent){
		// A null content writes an empty file. Missing parent directories are created, and an
		// existing file is overwritten, not appended to. A write error or a failure on close is
		// thrown as a WorkFlowException.
		if(fileContent == null){
			fileContent = "" ;
		}
		File file= new File(filePath) ;
		//创建文件所在的目录
		File parent = file.getParentFile();
		if(parent != null && !parent.exists()){
			parent.mkdirs();
		}
		FileWriter fileWriter = null;
		BufferedWriter bufferWriter = null;
		try {
			fileWriter = new FileWriter(file) ;
			bufferWriter = new BufferedWriter(fileWriter) ;
			bufferWriter.write(fileContent);
			bufferWriter.flush();
			fileWriter.flush();
		} catch (Exception ce) {
			throw new WorkFlowException(ce.getMessage(),ce) ;
		} finally {
			if(bufferWriter != null) {
				try {
					bufferWriter.close() ;
				} catch (IOException e) {
					throw new WorkFlowException(e.getMessage(),e) ;
				}
			}
			if(fileWriter != null){
				try {
					fileWriter.close() ;
				} catch (IOException e) {
					throw new WorkFlowException(e.getMessage(),e) ;
				} 
			}
		}
	}
	
	
	public static void main(String[] args) {
		
	}
	
}
