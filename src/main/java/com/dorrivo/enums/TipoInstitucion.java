/*
 * Enumerates institution levels, each carrying a human-readable description from getDescripcion,
 * separate from the constant's name().
 */
package com.dorrivo.enums;

public enum TipoInstitucion {
    PRIMARIA("Primaria"),
    SECUNDARIA("Secundaria"),
    UNIVERSITARIA("Universitaria");

    private final String descripcion;

    TipoInstitucion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
