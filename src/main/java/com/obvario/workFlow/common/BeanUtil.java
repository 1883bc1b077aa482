/*
 * Static helpers for the workflow module: joining arrays, reading dictionary entries as code/name
 * maps, turning process-instance nodes into to-do task models, parsing query strings, and binding
 * string maps onto beans. The node conversion validates each node, builds a URL from a configured
 * base, and fills the model's parameter map through requestStrToMap. mapToObject relies on
 * validaClassIsContainPropertyName to keep only keys that name declared fields. It nests dotted
 * keys into maps and hands the result to json-lib to create the bean. The two service objects are
 * looked up lazily from the bean factory and cached in static fields.
 */
package com.obvario.workFlow.common;

import com.obvario.core.context.FrameBeanFactory;
import com.obvario.core.context.FrameMessageResource;
import com.obvario.core.service.EnumService;
import com.obvario.workFlow.domain.ProcessInstanceNode;
import com.obvario.workFlow.exception.WorkFlowException;
import com.obvario.workFlow.model.WaitpTaskModel;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

/**
 * <p>Title: com.obvario.workFlow.common.BeanUtil</p>
 * <p>Description: 对象工具</p>
 *
 *
 */
public class BeanUtil {
	/**
	 * Filled on the first getEnumService call and shared by all callers afterwards; getEnumList
	 * reaches it only through that getter.
	 */
	private static EnumService enumService = null ;
	private static FrameMessageResource messageSource = null;
	
	/**
	 * 获取通用数据字典服务对象
	 * @return 通用数据字典服务对象
	 */
	public static EnumService getEnumService() {
		if(enumService == null){
			enumService = (EnumService)FrameBeanFactory.getBean("enumServiceImpl") ;
		}
		return enumService;
	}	
	/**
	 * 获取配置类获取配置资源
	 * @return 配置类获取配置资源
	 */
	public static FrameMessageResource getMessageSource() {
		if(messageSource == null){
			messageSource = (FrameMessageResource)FrameBeanFactory.getBean("frameMessageResource") ;
		}
		return messageSource;
	}

	/**
	 * 数组转字符串
	 * @param arrayParam 数组对象
	 * @return 数组内容字符串
	 */
	public static String convertArray2String(Object[] arrayParam){
		// Null or empty input gives "". Otherwise elements are joined with commas through string
		// concatenation, so a null element shows as "null": {1, null, 3} gives "1,null,3".
		if(arrayParam != null){
			int length = arrayParam.length;  
			if(length > 0){
				// Twelve characters per element is only the starting capacity; the buffer grows
				// when the text is longer.
				StringBuffer sb = new StringBuffer(12 * length); 
				 for(int i=0; i < length-1; i++){  
					 sb.append(arrayParam[i]+",");			 
				 }
				// The last element is appended after the loop, so no trailing comma is added; a
				// one-element array skips the loop entirely.
				return sb.append(arrayParam[length-1]).toString();
			}
		}
		return "" ;
	}
	
	/**
	 * 根据数据字典类型值，获取对应的列表
	 * @param enumKey 数据字典类型值
	 * @return 数据字典列表
	 */
	public static List<Map<String, String>> getEnumList(String enumKey){
		List<String> list = getEnumService().getEnum(enumKey);
		List<Map<String,String>> enumList = new ArrayList<Map<String,String>>();
		for(String str : list){
			// Null, empty or colon-free entries are dropped, so the result can be shorter than the
			// dictionary list.
			if(str != null && ! "".equals(str) && str.contains(":")){
				Map<String,String> enumMap = new HashMap<String,String>();
				// Limit -1 keeps a trailing empty part, so "A:" yields code "A" and name "". For
				// "A:B:C" the name is "B" and "C" is discarded.
				String[] enums = str.split(":", -1) ;
				enumMap.put("code", enums[0]);
				enumMap.put("name", enums[1]);
				enumList.add(enumMap);
			}
		}
		return enumList ;
	}
	

	/**
	 * 将流程实例节点模型列表转为待办任务列表
	 * @param nodes 流程实例节点模型列表
	 * @return 待办任务列表
	 */
	public static List<WaitpTaskModel> processinstanceNoeToModel(List<ProcessInstanceNode> nodes) {
		// Empty input returns before the URL lookup, so a missing waitpTaskURL setting only fails
		// when there are nodes to convert.
		if(nodes == null || nodes.isEmpty()) return new ArrayList<WaitpTaskModel>(0);
		List<WaitpTaskModel> nodeModels = new ArrayList<WaitpTaskModel>(nodes.size());
		String url = getMessageSource().getMessage("waitpTaskURL") ;
		// A null, empty or "undefined" value (in any case) aborts the whole conversion before any
		// node is processed.
		if(url == null || "".equals(url) || "UNDEFINED".equals(url.toUpperCase())){
			throw new WorkFlowException("get url is exception! message source not key value[key=waitpTaskURL]") ;
		}
		for(ProcessInstanceNode node :nodes){
			// Throws on the first node that has no id or no process instance; models already built
			// for earlier nodes are discarded with the list.
			processinstanceNoeToModelCheckParam(node);
			WaitpTaskModel nodeModel = new WaitpTaskModel();
			//ID
			nodeModel.setNodeId(node.getObjId());
			//流程实例ID
			nodeModel.setInsId(node.getProcessInst().getObjId());
			//业务ID
			nodeModel.setBizId(node.getProcessInst().getBizId());
			//关联业务ID
			nodeModel.setRelatingId(node.getProcessInst().getRelatingId());
			//业务类型
			nodeModel.setBizType(node.getProcessInst().getBizType()); 
			//业务名称
			nodeModel.setBizName(node.getProcessInst().getBizName());
			//节点名称
			nodeModel.setNodeName(node.getNodeName());
			//版本号
			nodeModel.setVersion(node.getProcessInst().getVersion());
			//执行结果
			nodeModel.setDisposeResult(node.getDisposeResult());
			//执行公司ID
			nodeModel.setExecuteCompanyId(node.getCompanyId());
			//执行部门ID
			if(node.getDepartment() != null && node.getDepartment().getObjId() != null && ! "".equals(node.getDepartment().getObjId())){
				// Department, role and user ids are set only when the related object exists and
				// its id is non-empty; otherwise the model keeps its default.
				nodeModel.setExecuteDeptId(node.getDepartment().getObjId());
			}
			//执行角色ID
			if(node.getRole() != null && node.getRole().getObjId() != null && ! "".equals(node.getRole().getObjId())){
				nodeModel.setExecuteRoleId(node.getRole().getObjId());
			}
			//执行用户ID
			if(node.getProcessUser() != null && node.getProcessUser().getObjId() != null && ! "".equals(node.getProcessUser().getObjId())){
				nodeModel.setExecuteUserId(node.getProcessUser().getObjId());
			}
			//开始时间
			nodeModel.setStartDate(node.getStartDate());
			//结束时间
			nodeModel.setEndDate(node.getEndDate());
			//请求参数
			requestStrToMap(node.getRequestStr(), nodeModel.getParam());
			//流程类型
			nodeModel.setProcessType(node.getProcessInst().getProcessDef().getProcessType());
			//执行URL
			nodeModel.setUrl(url+"&nodeId="+node.getObjId());
			//执行结果
			nodeModel.setDisposeResultEnum(node.getProcessDefNode().getProcessDefine().getDisposeResultEnum()); 
			//是否显示待办任务
			nodeModel.setIsShowTodo(node.getIsShowTodo());
			//状态
			nodeModel.setStatus(node.getWaitpTaskStatus());
			// The URL set above is the configured base plus "&nodeId=" and the node id, e.g. base
			// "x?a=1" and id "N1" give "x?a=1&nodeId=N1".
			nodeModels.add(nodeModel);
		}
		return nodeModels;
	}
	
	/**
	 * 验证流程实例节点模型必需属性的有效性。<br>
	 * 如果流程实例节点ID、流程实例对象不存在，将抛出异常
	 * @param node 流程实例节点模型
	 */
	private static void processinstanceNoeToModelCheckParam(ProcessInstanceNode node){
		// A null or empty id means the node has not been saved yet, so there is no id for the
		// model or the URL.
		if(node.getObjId() == null || "".equals(node.getObjId())){
			throw new WorkFlowException("流程实例节点没有被持久化！");
		}
		if(node.getProcessInst() == null){
			throw new WorkFlowException("流程实例节点[ID="+node.getObjId()+"][nodeNo="+node.getNodeNo()+"]不能获取流程实例！");
		}
	}
	
	/**
	 * 解析请求参数转为Map对象。
	 * @param requestStr 请求参数
	 * @param param 解析后的Map对象
	 */
	public static void requestStrToMap(String requestStr,Map<String,String> param){
		// Null or empty input, or a null target map, leaves the map untouched.
		if(requestStr == null || "".equals(requestStr) || param == null){
			return ;
		}
		String[] ss = requestStr.split("&") ;
		for(String str : ss){
			//处理a=1&b=&c=1&d=链接种，出现&b=&为空的数据, 或者数据中有多个=的情况，如：bizId=gpc&nodeCourse=1
			if("".equals(str) || str.indexOf("=") != str.lastIndexOf("=")){
				// A piece with two or more '=' is skipped whole, so "a=1&b=x=y" stores only a.
				continue ;
			}
			// String.split drops trailing empty strings, so "b=" splits to {"b"} and is stored as
			// b with "". A piece with no '=' such as "flag" is stored as flag with "". A later
			// piece with the same key overwrites an earlier one.
			String[] strs = str.split("=") ;
			if(strs.length > 0){
				if(strs.length == 1){
					param.put(strs[0], "");
					param.put(strs[0], "");
				}else{
					param.put(strs[0], strs[1]);
					param.put(strs[0], strs[1]);
				}
			}
		}
	}
	
	/**
	  * 获取项目地址
	  * @param request 请求对象
	  * @return 项目地址
	  */
	public static String getProjectPath(HttpServletRequest request){
		// Resolves the web application's root directory on disk and turns backslashes into forward
		// slashes, so "C:\app\web" becomes "C:/app/web".
		return request.getSession().getServletContext().getRealPath("").replaceAll("\\\\", "/") ;
	}

	/**
	 * Map转对象.<br>
	 * 将Map转为对象，重跟取参数的名称把参数值设置到对应的属性上<br>
	 * 支持参数名称是单属性参数也支持参数对应关联属性的参数<br>
	 * 即参数名称中，带有.字符的参数名称 .前面的字符串对应关联属性，.后面的字符串对应关联属性的属性<br>
	 * 示例：<br>
	 * Map中参数名称为：style.objId=1，其中style为实体对象，第1个.前面的字符表示实体对象名称，第1个.后面的字符表示此实体对象的属性，<br>
	 * 在这里是objId。<br>
	 * 支持的关联属性，仅为可以通过toBean方法创建的属性。<br>
	 * 多级属性采用多个.分隔，但必需是逐级从上而下处理，即联动<br>
	 * @param param 参数Map对象
	 * @param c 转换为对象的Class类型
	 * @return 对象
	 */
	public static <T>  T mapToObject(Map<String,String> param,Class<T> c){
		// A null or empty map or a null class gives null rather than an empty bean.
		if(param == null || param.isEmpty() || c == null){
			return null ;
		}
		Map<String,Object> data = new HashMap<String,Object>(0);
		for(Map.Entry<String,String> entry : param.entrySet()){
			// Entries with a null or empty key or value are skipped, so this method cannot set a
			// field to empty.
			if(entry.getKey() == null || "".equals(entry.getKey()) || entry.getValue() == null || "".equals(entry.getValue())){
				continue;
			}
			//如果参数名称中没有.字符，则表示参数名称属于此对象的属性
			if( ! entry.getKey().contains(".")){
				// Plain keys are kept only when the class itself declares a field of that name;
				// any other key is dropped without notice.
				if(validaClassIsContainPropertyName(c,entry.getKey())){
					data.put(entry.getKey(), entry.getValue());
				}
				continue ;
			}else{//如果参数名称中带.表示关联对应的属性，对应的属性，不在此对象，需要获取关联中对应的对象
				//处理处理2级以上属性设置的参数问题
				if(validaClassIsContainPropertyName(c,entry.getKey())){
					// "style.objId"="1" becomes data {style: {objId: "1"}}, and "a.b.c"="v"
					// becomes {a: {b: {c: "v"}}}. Keys with the same prefix share one nested map.
					String[] relatingKeys = entry.getKey().split("\\.") ;
					Map<String,Object> tempData = null ; 
					//假如是a.b.c这种形式，则a是联动一层层从上而下，a是对c的父联动而非mapToObject(param,classAObj_b)，
					//如果是 mapToObject(param,classAObj_b)则是a.c这种，从上而下中间忽略了某个联动层，这样mapToObject在转bean时是无法绑上值得
					for(int i=0; i<relatingKeys.length ; i++){
						if(i == 0){
							tempData = (Map<String,Object>)data.get(relatingKeys[i]);
							if(tempData == null){
								tempData = new HashMap<String,Object>(0);
								data.put(relatingKeys[i], tempData);
							}
						}
						// Middle segments descend one level each and create maps as needed, so
						// tempData ends at the map that receives the last segment.
						if(i > 0 && i < relatingKeys.length-1 ){
							Map<String,Object> childData = (Map<String,Object>)tempData.get(relatingKeys[i]);
							if(childData == null){
								childData = new HashMap<String,Object>(0);
								tempData.put(relatingKeys[i], childData);
							}
							tempData = childData ;
						}
						if(i == relatingKeys.length-1){
							tempData.put(relatingKeys[i], entry.getValue());
						}
					}
				}
			}
		}
		//先转为JSON对象，再由JSON对象转为目标对象
		JSONObject json = JSONObject.fromObject(data) ;
		// json-lib creates an instance of c and fills it from the JSON object, with the nested
		// maps becoming its related-object properties.
		return (T)JSONObject.toBean(json , c) ;
	}
	

	/**
	 * 验证Class属性字段名称是否存在<br>
	 * 如果类型或属性中含有.字符，例如：User.Style<br>
	 * 此情形下为验证User属性中是否存在名称Style的属性
	 * @param c Class对象
	 * @param propertyPath 属性名称
	 * @return 是否含有此属性字段
	 */
	private static boolean validaClassIsContainPropertyName(Class c,String propertyPath){
		boolean validResult = false ;
		// Only fields declared directly on the class are searched, not those of its superclasses.
		Field[] fields = c.getDeclaredFields() ;
		if( ! propertyPath.contains(".")){
			for(Field field : fields){
				if(propertyPath.equals(field.getName())){
					validResult = true;
					break ;
				}
			}
		}
		// Walks the path one field type at a time. For "style.objId" it finds field style on c,
		// takes that field's type, then looks for objId among that type's declared fields. Any
		// missing segment leaves the result false.
		if(propertyPath.contains(".")){
			String[] relatingKeys = propertyPath.split("\\.") ;
			Class temp = null ;
			for(int i=0; i<relatingKeys.length ; i++){
				if(i == 0){
					for(Field field : fields){
						if(relatingKeys[i].equals(field.getName())){
							temp = field.getType() ;
							break ;
						}
					}
					// A missing first segment ends the walk with temp still null, so the later
					// checks never run.
					if(temp == null){
						break ;
					}
				}
				if(i > 0 && i < relatingKeys.length-1 ){
					boolean hasProperty = false ;
					for(Field field : temp.getDeclaredFields()){
						if(relatingKeys[i].equals(field.getName())){
							temp = field.getType() ;
							hasProperty = true ;
							break ;
						}
					}
					if(! hasProperty){
						break ;
					}
				}
				// Only the last segment can set true, and only after every earlier segment
				// matched.
				if(i == relatingKeys.length-1){
					for(Field field : temp.getDeclaredFields()){
						if(relatingKeys[i].equals(field.getName())){
							validResult = true;
							break ;
						}
					}
				}
			}
		}
		return validResult ;
	}

	
	
	public static void main(String[] args) {
		try {
			String str = String.format("cmd /c start sqlplus system/PASSWORD@oracle") ;
			System.out.println(str) ;
			Process process = Runtime.getRuntime().exec(str) ;
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(process.getOutputStream()) ;
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(bufferedOutputStream) ;
			PrintWriter printWriter = new PrintWriter(outputStreamWriter,true) ;
			
			printWriter.write("haha") ;
			printWriter.write("exit") ;
			printWriter.print("ss11s");
			printWriter.print("ss11s");
			printWriter.print("ss11s");
			printWriter.print("ss11s");
			printWriter.print("ss11s");
			printWriter.flush() ;
			printWriter.close() ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
}
