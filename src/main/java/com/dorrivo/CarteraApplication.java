package com.dorrivo;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Clase de arranque del servicio de cartera.
 */
@SpringBootApplication
public class CarteraApplication {

    /**
     * Component scanning starts from this class's package, so beans must live under com.dorrivo.
     */
    public static void main(String[] args) {
        SpringApplication.run(CarteraApplication.class, args);
    }
}
