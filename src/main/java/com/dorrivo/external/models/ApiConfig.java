package com.dorrivo.external.models;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Datos de conexión a la API externa de ventas, leídos de las propiedades {@code api.*}
 * (o de las variables de entorno API_BASEURL, API_USERNAME y API_PASSWORD).
 */
@Data
@Component
@ConfigurationProperties(prefix = "api")
public class ApiConfig {

    /** URL base de la API externa, sin barra final. */
    private String baseUrl;

    /** Usuario para la autenticación en la API externa. */
    private String username;

    /** Clave para la autenticación en la API externa. */
    private String password;
}
