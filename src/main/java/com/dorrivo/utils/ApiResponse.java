package com.dorrivo.utils;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Cuerpo JSON de las respuestas de los servicios: código, mensaje y datos.
 * Los campos que una respuesta no llena no se envían.
 */
@Data
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApiResponse {

    private Integer code;
    private String message;
    private Object data;

    /**
     * Respuesta exitosa.
     *
     * @param message Mensaje.
     * @param data    Datos de la respuesta.
     * @return Respuesta
     */
    public static ApiResponse ok(String message, Object data) {
        // Code stays null on success, so NON_NULL leaves it out of the JSON.
        return new ApiResponse(null, message, data);
    }

    /**
     * Respuesta de error.
     *
     * @param code    Código de error de la aplicación.
     * @param message Mensaje de error.
     * @return Respuesta
     */
    public static ApiResponse error(int code, String message) {
        // Data stays null here, so error bodies carry only code and message.
        return new ApiResponse(code, message, null);
    }
}
