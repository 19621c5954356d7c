/*
 * Registers a default RestTemplate bean, the HTTP client that ApiService receives through its
 * constructor.
 */
package com.dorrivo;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }


}
