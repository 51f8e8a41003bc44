/*
 * Checked exception signalling that a requested type was not found, with an optional constructor
 * that names the type.
 */
package com.fentatia.weekend.exceptions;

public class NoTypeException extends Exception{
    public NoTypeException(){
        super("异常：未找到相应类型");
    }

    public NoTypeException(String type){
        super("异常：未找到类型--"+type);
    }
}
