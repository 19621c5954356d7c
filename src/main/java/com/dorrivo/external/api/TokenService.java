package com.dorrivo.external.api;

import com.dorrivo.external.models.ApiConfig;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class TokenService {

    private static final Logger log = LoggerFactory.getLogger(TokenService.class);

    private final ApiService apiService;
    /**
     * Not volatile or synchronized, so concurrent first calls may each authenticate; the last
     * write wins.
     */
    private String token; // Caché para almacenar el token

    private final ApiConfig apiConfig;

    public TokenService(@Lazy ApiService apiService, ApiConfig apiConfig) {
        this.apiService = apiService;
        this.apiConfig = apiConfig;
    }

    /**
     * Obtiene el token almacenado en caché o lo genera si no está disponible.
     *
     * @return Token de autenticación.
     */
    public String getToken() {
        // A null or empty token triggers a new login. Once set, the token is kept until the API
        // rejects it; ApiService then calls renovarToken.
        if (token == null || token.isEmpty()) {
            token = authenticate(); // Genera el token si es necesario
        }
        return token;
    }

    /**
     * Descarta el token en caché, que la API ya no acepta (vencido), y obtiene uno nuevo.
     *
     * @return Token de autenticación nuevo.
     */
    public String renovarToken() {
        token = authenticate();
        return token;
    }

    /**
     * Realiza la autenticación para obtener un nuevo token.
     *
     * @return Token de autenticación.
     */
    private String authenticate() {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("usuario", apiConfig.getUsername());
        requestBody.put("clave", apiConfig.getPassword());

        // Goes through the unauthenticated POST, which avoids recursion into getToken.
        String response = apiService.postRequest("/api/Autenticacion/Validar",requestBody);
        log.info("Respuesta de autenticación recibida");

        // Parsear la respuesta como JSON para extraer el token
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            Map<String, String> responseMap = objectMapper.readValue(response, new TypeReference<Map<String, String>>() {});

            // Null if the response has no "token" key; getToken then authenticates again on the
            // next call.
            return responseMap.get("token");  // Retorna solo el valor del token
        } catch (Exception e) {
            // Also catches a non-string value in the response map, which fails Map<String,String>
            // binding.
            throw new RuntimeException("Error al parsear el token de autenticación", e);
        }
    }

}
